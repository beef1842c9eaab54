/*
 * Fills ImageViews from URLs on one background thread, trying a memory cache, then a file cache,
 * then the network. displayImage shows a cached bitmap at once, or else shows a placeholder and
 * pushes a request onto a stack, so the newest request is served first. The loader thread pops
 * requests, loads each bitmap and posts a display task to the UI thread. Both sides share a weak
 * map from each view to the url it last asked for. A result is shown only if its view still maps
 * to that url, so results for views rebound to another url are dropped. The thread starts with the
 * first queued request and ends through stop.
 */
package com.beltarel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.beltarel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader {

    /**
     * Holds decoded bitmaps keyed by url. displayImage reads it; loadBitmap and the loader thread
     * write to it.
     */
    private BitmapCache memoryCache=new BitmapCache();
    private ImageFileCache fileCache;
    /**
     * Keys are held weakly, so a view its screen has dropped can be collected. Each value is the
     * last url displayImage was given for that view.
     */
    private Map<ImageView, String> viewUrls=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context context;
    /**
     * Loop flag for the loader thread. stop clears it, and the thread also clears it when it wakes
     * to an empty stack.
     */
    private boolean loading=true;
    private LoaderThread loaderThread;
    private String contextName;
    //图片尺寸类型，为2时按较大尺寸解码
    private int imageType=-1;
    /**
     * Its stack is the monitor that queueLoad and the loader thread synchronize and wait on.
     */
    RequestQueue requestQueue=new RequestQueue();
    /**
     * Only builds the thread; queueLoad starts it later. The loader casts the context to Activity
     * to post results to the UI thread.
     */
    public ImageLoader(Context context,int type){
        this.contextName=context.toString();
        loaderThread=new LoaderThread();
        loaderThread.setPriority(Thread.NORM_PRIORITY-1);
        imageType=type;
        fileCache=new ImageFileCache(context, type);
        this.context=context;
    }


    /**
     * Reads only the bounds first, then decodes with the largest power-of-two sample size that
     * keeps both sides at least the target (70, or 200 for type 2). For a 1000×600 image with
     * target 70, halving gives 500×300, 250×150 and 125×75, then stops at 62×37. The scale is 8
     * and the result is about 125×75. A missing file or an OutOfMemoryError gives null.
     */
    private Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(new FileInputStream(file), null, opt);
            } catch (FileNotFoundException e) {
                return null;
            }
            int width = 70;
            if(imageType==2){
                width=200;
            }

            int w = opt.outWidth, h = opt.outHeight;
            int scale = 1;
            while (w / 2 >= width && h / 2 >= width) {
                w /= 2;
                h /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            try {
                bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, o);
            } catch (FileNotFoundException e) {
                return null;
            }
        } catch (OutOfMemoryError err) {
            // 内存不足时返回 null
        }
        return bitmap;
    }

    /**
     * Tries the memory cache, then decodes the cache file, then downloads. A bitmap that came from
     * a decode or a download is added to the memory cache. Returns null for a null url, a failed
     * download or a file that will not decode.
     */
    private Bitmap loadBitmap(String url) {

        if(url==null){
            return null;
        }
        File f = fileCache.getCacheFile(url);
        Bitmap b = memoryCache.get(url);

        boolean isCache = false;
        if (b != null) {
            isCache = true;
        } else {
            b = decodeFile(f);
        }

        if (b != null) {
            if (!isCache) {
                memoryCache.put(url, b);
            }
            return b;
        }
        File part = null;
        try {
            // URL转义,防止特殊符号的出现导致Url解析异常
            String encodeUrl = URLEncoder.encode(url, "utf-8");
            // Escapes other characters but keeps the URL's structure. Plus signs become %20, and
            // the :, /, ?, = and & delimiters and any existing % escapes are restored. For
            // example, "a b/c?x=1" becomes "a+b%2Fc%3Fx%3D1" and then "a%20b/c?x=1".
            encodeUrl = encodeUrl.replaceAll("\\+", "%20");
            encodeUrl = encodeUrl.replaceAll("%3A", ":");
            encodeUrl = encodeUrl.replaceAll("%2F", "/");
            encodeUrl = encodeUrl.replaceAll("%3F", "?");
            encodeUrl = encodeUrl.replaceAll("%3D", "=");
            encodeUrl = encodeUrl.replaceAll("%26", "&");
            encodeUrl = encodeUrl.replaceAll("%25", "%");

            URL imageUrl = new URL(encodeUrl);

            HttpURLConnection connection = (HttpURLConnection) imageUrl
                    .openConnection();
            // Connect and read each give up after 30 seconds, which ends in the catch and returns
            // null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream is = connection.getInputStream();
            // Written beside the cache file and renamed into it whole, so a loader of the same url
            // never decodes a file that is still being written.
            part = File.createTempFile(f.getName(), null, f.getParentFile());
            OutputStream os = new FileOutputStream(part);
            CommonUtils.copyStream(is, os);
            os.close();
            part.renameTo(f);
            // Decoding from the renamed cache file gives the bitmap the same sample size that a
            // later file-cache hit would get.
            b = decodeFile(f);
            if (b == null) {
                return null;
            }
            memoryCache.put(url, b);
        } catch(Exception ex){
            ex.printStackTrace();
            // A download cut short leaves no partial file behind; the cache file is only ever
            // written whole, by the rename.
            if (part != null) {
                part.delete();
            }
            return null;
        }
        return b;
    }

    /**
     * Replaces any pending request for the same view, so each view has at most one queued url, the
     * latest.
     */
    private void queueLoad(String url, Activity activity, ImageView imageView) {
        ImageRequest p = new ImageRequest(url, imageView);
        // Removed and pushed under one lock, so the loader never sees the queue empty in between
        // and ends while a request for this view is still to come.
        synchronized (requestQueue.tasks) {
            requestQueue.removeTasks(imageView);
            requestQueue.tasks.push(p);
            requestQueue.tasks.notifyAll();
        }

        // Thread.start may be called only once per thread, so it is called only while the state is
        // NEW.
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    /**
     * Records the url as the view's current one before anything else, so any earlier pending
     * result for the view counts as stale. On a memory-cache hit the bitmap is set on the calling
     * thread, which Android requires to be the UI thread.
     */
    public void displayImage(String url, Activity activity, ImageView imageView) {
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.product_detail_defult);
            queueLoad(url, activity, imageView);
        }
    }

    /**
     * Ends the loader thread, which otherwise waits for requests as long as the process lives and
     * keeps this loader and its Activity. The owning screen calls it when it is destroyed.
     */
    public void stop() {
        // Clearing the flag alone would not wake a thread blocked in wait. The interrupt does, and
        // ends it through the InterruptedException.
        loading = false;
        loaderThread.interrupt();
    }

    /**
     * A view is stale when it has no recorded url or a different one, for example after
     * displayImage was called again with another url.
     */
    boolean isStale(ImageView imageView, String url) {

        String tag = viewUrls.get(imageView);
        if (tag == null || !tag.equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread via runOnUiThread. It checks staleness again there because the view
     * may be rebound between the loader's check and this run. A bitmap fades in from 0.1 alpha
     * over 500 ms; a null bitmap shows the placeholder.
     */
    class ImageDisplayTask implements Runnable {
        Bitmap bitmap;
        ImageView imageView;
        String url;
        public ImageDisplayTask(Bitmap bitmapTmp, ImageView imageViewTmp,
                                String urlTmp) {
            bitmap = bitmapTmp;
            imageView = imageViewTmp;
            url = urlTmp;
        }
        @Override
        public void run() {
            if (isStale(imageView, url)) {
                return;
            }
            // 如果图片存在，显示。图片不存在，显示默认图片
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
                alpha.setDuration(500);
                imageView.startAnimation(alpha);
            } else {
                imageView.setImageResource(R.drawable.product_detail_defult);
            }
        }
    }

    private class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String url,ImageView view){
            this.url=url;
            this.view=view;
        }
    }

    /**
     * A Stack, so pop serves the most recent request first.
     */
    class RequestQueue {
        private Stack<ImageRequest> tasks = new Stack<ImageRequest>();
        /**
         * Drops queued requests for this view. queueLoad calls it while holding the stack's lock.
         */
        public void removeTasks(ImageView imageView) {
            for(int i=0;i<tasks.size();i++){
                try{
                    if(tasks.get(i).view==imageView)  tasks.remove(i);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    class LoaderThread extends Thread {
        public LoaderThread() {
            // The name carries the context's toString, so threads from different screens can be
            // told apart.
            this.setName("imagelodader--" + contextName);
        }
        /**
         * Waits while the stack is empty, then pops, loads and posts one request per pass. An
         * interrupt during the wait ends the thread through the outer catch.
         */
        public void run() {
            try {
                while (loading) {
                    synchronized (requestQueue.tasks) {
                        if (requestQueue.tasks.size()<=0) {
                            requestQueue.tasks.wait();
                        }
                    }
                    // If the stack is still empty after waking, loading is cleared and the thread
                    // ends.
                    if (requestQueue.tasks.size() != 0) {
                        try {
                            ImageRequest imagerequest;
                            synchronized (requestQueue.tasks) {
                                imagerequest = requestQueue.tasks.pop();
                            }
                                Bitmap bmp = loadBitmap(imagerequest.url);
                                // A null result is stored too. It counts as zero bytes and reads
                                // back as a miss.
                                memoryCache.put(imagerequest.url, bmp);
                                // Checks that the view still wants this url before posting;
                                // ImageDisplayTask checks again on the UI thread.
                                String uri = viewUrls.get(imagerequest.view);
                                if (uri != null && uri.equals(imagerequest.url)) {
                                    ImageDisplayTask bd = new ImageDisplayTask(bmp, imagerequest.view, uri);
                                    if (context != null) {
                                        ((Activity) context).runOnUiThread(bd);
                                    }
                                }

                        }catch(Exception ex){
                                ex.printStackTrace();
                        }
                        // Thread.interrupted clears the flag as it reads it; a set flag ends the
                        // loop after the current request.
                        if (Thread.interrupted()){
                            break;
                        }

                    }else {
                        loading=false;
                        break;
                    }

                }
            } catch (InterruptedException e) {
                // 线程被中断时结束加载
            }
        }
    }
}
