/*
 * Shows a full-screen logo, and five seconds later copies the packaged asset dtworld.opk into the
 * Cocos2d-x writable directory if the copy is missing or differs in size, then calls init() on the
 * activity. begin() must run first: it stores the activity and schedules a timer whose task posts
 * Logo_end to the handler, and the handler then runs beginView. beginView either posts END at once
 * or starts a worker thread that copies in 1024-byte chunks. While copying, the worker updates
 * curLength and progress and posts DURING, which the handler shows in a dialog's progress bar. The
 * skip branch, the worker and the IOException handler each post END, which dismisses any dialog
 * and calls init().
 */
package meltazo.dtsj;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.dtsj.baidu.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class UnpackOpk {
    
    private ProgressBar progressBar = null;
    private TextView textView = null;
    private AlertDialog alertDialog = null;
    private ImageView imageView = null;
    /**
     * Daemon timer from begin(); its task cancels it after the first run, so it fires once.
     */
    Timer timer = null;
    /**
     * Written by the worker thread and read by the handler on DURING; fileLength is the asset
     * stream's available() count taken before copying.
     */
    private int fileLength = 0;
    private int curLength = 0;
    private int progress = 0;
    private Cocos2dxActivity cocos2dxActivity = null;
    /**
     * Used both as the asset name and as the name of the copy in the writable directory.
     */
    private static final String fileName = "dtworld.opk";
    
    /**
     * Message codes travel in msg.obj as boxed Integers, not in msg.what; BEGIN is accepted but
     * does nothing.
     */
    private static final int BEGIN = 0;
    private static final int DURING = 1;
    private static final int END = 2;
    //begin界面处理消息
    private static final int Logo_begin = 3;
    private static final int Logo_end = 4;
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the UI updates below run there and not on the timer or worker threads.
     */
    private Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            
            // Unboxing requires every message here to carry an Integer in obj; a message with a
            // null obj would throw.
            int msgState = (Integer)msg.obj;
            super.handleMessage(msg);
            switch (msgState) {
                case BEGIN: {
                    
                    break;
                }
                case Logo_end: {
                    beginView(cocos2dxActivity);
                    break;
                }
                case DURING: {
                    
                    // textView and progressBar are set only on the copy path, which is also the
                    // only path that posts DURING.
                    textView.setText("疯狂解压资源中...");
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    break;
                }
                case END: {
                    
                    Log.d("UnpackOpk", "END");
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // init() is reached only through END, so the engine is not started until the
                    // copy finishes, fails or is skipped.
                    cocos2dxActivity.init();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    
    public void begin(Cocos2dxActivity activity) {
        
        cocos2dxActivity = activity;
        // Used as both delay and period, but the task cancels the timer on its first run, so
        // Logo_end is posted once after 5000 ms.
        int runTimer = 5000;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.baidu_logo);
        imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                             ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.setContentView(imageView);
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            
            public void run() {
                
                Message msgEnd = new Message();
                msgEnd.obj = Logo_end;
                handler.sendMessage(msgEnd);
                // Cancelling here stops the 5000 ms period from posting Logo_end again.
                timer.cancel();
            }
        }, runTimer, runTimer);
    }
    
    private void beginView(Cocos2dxActivity activity) {
        
        InputStream is = null;
        try {
            is = activity.getAssets().open(fileName);
            if (is != null) {
                
                final String newFileName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + fileName;
                File newFile = new File(newFileName);
                // The copy is redone when absent or when its length differs from the asset's
                // available() count; an existing copy of equal size skips straight to END.
                if (!newFile.exists() || newFile.length() != is.available()) {
                    
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                                                                 R.drawable.guochang_back);
                    imageView = new ImageView(activity);
                    imageView.setImageBitmap(bitmap);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Replaces the logo with the background image behind the progress dialog.
                    activity.setContentView(imageView);
                    //弹出对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("刀塔风暴");
                    //禁止取消
                    builder.setCancelable(false);
                    View view = LayoutInflater.from(activity).inflate(R.layout.unpack_opk, null);
                    progressBar = view.findViewById(R.id.updateProgress);
                    textView = view.findViewById(R.id.updateText);
                    builder.setView(view);
                    alertDialog = builder.create();
                    alertDialog.show();
                    // Removes the old copy whose size did not match before a new one is written.
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    // Final aliases let the anonymous worker thread reach the open streams.
                    final InputStream is2 = is;
                    final FileOutputStream fos = new FileOutputStream(newFile);
                    fileLength = is.available();
                    curLength = 0;
                    Thread thread = new Thread() {
                        
                        public void run() {
                            
                            byte[] buf = new byte[1024];
                            try {
                                for (;;) {
                                    int numread = is2.read(buf);
                                    curLength += Math.max(numread, 0);
                                    // Example: fileLength 2048, after the first 1024-byte read
                                    // curLength is 1024 and progress is 50; at end of stream read
                                    // returns -1, which Math.max turns into 0 so the count does
                                    // not drop.
                                    progress = (int)((float)curLength / fileLength * 100);
                                    Message msg = new Message();
                                    msg.obj = DURING;
                                    // DURING is posted before the end check, so the last message
                                    // shows the final progress.
                                    handler.sendMessage(msg);
                                    if (numread <= 0) {
                                        break;
                                    }
                                    fos.write(buf, 0, numread);
                                }
                                is2.close();
                                fos.close();
                            } catch (IOException e) {
                                
                                // A read or write error closes the streams too. The short copy
                                // differs in size, so the next launch copies it again.
                                e.printStackTrace();
                                closeQuietly(is2, fos);
                            }
                            // END is posted after the streams close, whether the copy ended or
                            // failed. The handler then dismisses the dialog and calls init().
                            Message msgEnd = new Message();
                            msgEnd.obj = END;
                            handler.sendMessage(msgEnd);
                        }
                    };
                    // beginView returns right after starting the worker, leaving the handler's
                    // thread free to process DURING messages.
                    thread.start();
                } else {
                    
                    // The asset stream is closed here because no worker will use it.
                    is.close();
                    Message msgEnd = new Message();
                    msgEnd.obj = END;
                    handler.sendMessage(msgEnd);
                }
            }
        } catch (IOException e) {
            
            // The asset could not be opened or the copy could not be created: the asset stream
            // is closed, and END still dismisses a shown dialog and calls init().
            e.printStackTrace();
            closeQuietly(is);
            Message msgEnd = new Message();
            msgEnd.obj = END;
            handler.sendMessage(msgEnd);
        }
    }
    
    /**
     * Closes each non-null stream in turn, ignoring IOException, so a failed close does not stop
     * the remaining ones from closing.
     */
    private static void closeQuietly(Closeable... streams) {
        
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // The stream is given up either way.
            }
        }
    }
}
