/*
 * A camera view that inflates a layout holding a PreviewView, binds preview, still-capture and
 * frame-analysis use cases to a lifecycle owner, and reports results through a PhotoCallback.
 * startCamera must come first: it registers a listener on the provider future, which on the main
 * thread stores the provider and calls bindUseCases to build all three use cases from the current
 * lensFacing, display size and rotation. takePhoto does nothing until that has built imageCapture;
 * it saves a JPEG under FileUtil.getFilePath(). For lensFacing 0 with mirrorFront set, a separate
 * thread writes a flipped and rotated copy in place of it. One single-thread executor created at
 * construction is handed to both the analyzer and the capture call, and release shuts it down.
 */
package com.lorretec.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.camera.core.Og40;
import androidx.camera.core.cZ13;
import androidx.camera.core.dw6;
import androidx.camera.core.eB0.Il1.Il1_2;
import androidx.camera.core.fW27;
import androidx.camera.core.iW26;
import androidx.camera.core.ns29;
import androidx.camera.core.qB22;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CameraxView extends ConstraintLayout {
  /**
   * Read when binding to build the camera selector and again at every capture result; 0 turns on
   * the fixed capture rotation, the metadata flag and the mirror path.
   */
  private int lensFacing;
  private boolean mirrorFront;
  /**
   * May be null; every use checks for null before calling it.
   */
  private PhotoCallback callback;
  private PreviewView previewView;

  public CameraxView(Context context) {
    super(context);
    initView(context);
  }

  public CameraxView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CameraxView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private ExecutorService executor;

  private void initView(Context context){
    // Created once per view; release shuts it down and nothing recreates it.
    executor = Executors.newSingleThreadExecutor();
    // With attachToRoot true the layout's views become children of this ConstraintLayout, and the
    // returned view is this view itself.
    View r = LayoutInflater.from(context).inflate(R.layout.layout_camerax_view, this, true);
    previewView = r.findViewById(R.id.preview_view);
  }

  /**
   * Turns each analysis frame's bytes into a Bitmap and forwards it to the callback given through
   * setCallback2.
   */
  private static final class FrameAnalyzer implements qB22.eB0_2 {
    private final ArrayList<Function1<? super Double, Unit>> listeners;
    private com.lorretec.cameraview.PhotoCallback callback;

    /**
     * A null listener yields an empty list rather than a list holding null.
     */
    public FrameAnalyzer(Function1<? super Double, Unit> listener) {
      ArrayList<Function1<? super Double, Unit>> listeners = new ArrayList<>();
      if(listener != null) listeners.add(listener);
      this.listeners = listeners;
    }

    public FrameAnalyzer() {
      this(null);
    }

    public void setCallback2(PhotoCallback callback) {
      this.callback = callback;
    }

    @Override
    public void analyze(ns29 image) {
      try {
        byte[] buffer = androidx.camera.core.Il1.Il1.eB0_2.eB0(image);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        Bitmap decodeBuffer = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        // decodeByteArray returns null for bytes it cannot decode, which skips dispatch for that
        // frame.
        if (decodeBuffer != null) dispatchBitmap(decodeBuffer);
      } catch (Exception e) {
        // frames that cannot be decoded are skipped
      }
      // Closing outside the try means every frame is closed whether decoding succeeded, returned
      // null or threw.
      image.close();

    }

    /**
     * The log line is written even when no callback is set.
     */
    public void dispatchBitmap(Bitmap bitmap){
      if(callback != null){
        callback.onBitmap(bitmap);
      }

      MLog.d("cameraview", "bitmap:" + bitmap);
    }
  }

  public static final PhotoFileFactory photoFileFactory = new PhotoFileFactory();



  /**
   * These use cases stay null until bindUseCases runs.
   */
  private iW26 imageCapture;
  private Og40 preview;
  private qB22 imageAnalysis;
  private androidx.camera.lifecycle.Il1_2 cameraProvider;

  public void startCamera(LifecycleOwner lifecycleOwner){
    // Once a bind has succeeded, further calls do nothing, so a changed lensFacing is not applied
    // by calling again; a failed bind leaves bound false and allows a retry.
    if(bound) return;

    if(lifecycleOwner != null) {
      com.google.eB0.eB0.eB0.eB0_2 cameraProviderFuture
              = androidx.camera.lifecycle.Il1_2.eB0(this.getContext());

      // The listener runs on the main executor, so the provider is stored and the use cases are
      // built on the main thread.
      cameraProviderFuture.eB0(new Runnable() {
                                 @Override
                                 public void run() {
                                   try {
                                     cameraProvider = (androidx.camera.lifecycle.Il1_2) cameraProviderFuture.get();
                                     bindUseCases(lifecycleOwner);
                                   } catch (Exception e) {
                                     // Checked exceptions from get() are thrown unchanged on the
                                     // main thread instead of being wrapped.
                                     throw rethrowUnchecked(e);
                                   }
                                 }
                               }
              , ContextCompat.getMainExecutor(this.getContext()));
    }
  }

  private dw6 camera;

  public void release(){
    // imageAnalysis is null until the first bind, so a release before that only shuts the executor
    // down.
    if(imageAnalysis != null) imageAnalysis.Il1();
    if(executor != null) executor.shutdown();
  }

  private boolean bound;

  /**
   * A call before the provider future has completed and bindUseCases has built imageCapture is
   * silently dropped.
   */
  public void takePhoto() {
    // Get a stable reference of the
    // modifiable image capture use case

    if (imageCapture != null) {
      File dir = new File(FileUtil.getFilePath());

      // If a file by the generated name already exists it is left as is.
      File photoFile = photoFileFactory.createOutputFile(dir, ".jpg");
      if (!photoFile.exists()) {
        try {
          photoFile.createNewFile();
          photoFile.setWritable(true);
        } catch (IOException ioException) {
          // An IOException here reaches the caller unwrapped.
          throw rethrowUnchecked(ioException);
        }
      }

      Log.e("CameraxView", photoFile.getAbsolutePath() +" "+photoFile.canWrite());

      // Create output options object which contains file + metadata
      iW26.dw6 metadata = new iW26.dw6();
      // Taken from lensFacing at capture time, not at bind time.
      metadata.eB0(lensFacing == 0);

      iW26.zD9 outputOptions = new iW26.zD9.eB0_2(photoFile)
              .eB0(metadata)
              .eB0();

      if (executor == null) return;

      // Setup image capture listener which is triggered after photo has
      // been taken
      imageCapture.eB0(outputOptions, (Executor)executor ,  new iW26.Bw8()
      {
        @Override
        public void eB0(fW27 exc) {

          Log.e("CameraxView", "Photo capture failed: " +
                  exc.getMessage(), exc);
          if(callback != null) callback.onError(exc);

          MLog.e("cameraxview", exc.getMessage());
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void eB0(iW26.qs10 output) {

          // May be null; the log line then falls back to the Uri of photoFile.
          Uri savedUri = output.eB0();

          Log.d("CameraxView", "Photo capture succeeded: " + (savedUri == null ? Uri.fromFile(photoFile) :
                  savedUri));
          // Both lensFacing and mirrorFront are read when the result arrives, not when takePhoto
          // was called.
          if(lensFacing == 0 && mirrorFront){
            // A plain new thread, not the shared executor, does the decode and rewrite, so
            // callbacks from this branch arrive on that thread.
            Thread thread = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Il1_2 exif = Il1_2.eB0(photoFile);
                  Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                  Matrix matrix = new Matrix();
                  // Scale (1, -1) flips the image top to bottom; the rotation follows as a
                  // separate pass.
                  matrix.setScale(1f, -1f);
                  Bitmap bt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                  Matrix mtx = new Matrix();
                  // Rotates by the degrees that exif.Cg5() returns for the original file; for
                  // example 90 turns a 480x640 bitmap into 640x480.
                  mtx.setRotate(exif.Cg5());
                  bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), mtx, true);

                  File mirrorFile = photoFileFactory.createOutputFile(dir, ".jpg");
                  if (!mirrorFile.exists()) {
                    mirrorFile.createNewFile();
                  }

                  try (FileOutputStream fileOutputStream = new FileOutputStream(mirrorFile)) {
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                  }

                  bt.recycle();
                  bitmap.recycle();
                  // Reached only if every step above succeeded, so any failure leaves the original
                  // photo in place and reports onError instead.
                  photoFile.delete();

                  Il1_2 ifExif = Il1_2.eB0(mirrorFile);
                  ifExif.eB0(0);
                  ifExif.eB0();

                  // The caller gets the mirrored file's path, never the deleted original's.
                  if(callback != null) callback.onSaved(mirrorFile.getAbsolutePath());
                } catch (Exception e) {
                  Log.e("CameraxView", "Mirror processing failed", e);
                  if(callback != null) callback.onError(e);
                  MLog.e("cameraxview", e.getMessage());
                }
              }
            });

            thread.start();

          }else{
            // Any other lens, or mirrorFront off, reports the captured file itself.
            if(callback != null) callback.onSaved(photoFile.getAbsolutePath());
          }
        }
      });
    }
  }

  private void bindUseCases(LifecycleOwner lifecycleOwner) {
    // Default when no display is attached: 480x640 gives a ratio of 1.33, so 0.
    int aspectRatio = calculateAspectRatio(480, 640);
    if(previewView.getDisplay() != null){
      DisplayMetrics metrics = new DisplayMetrics();
      previewView.getDisplay().getRealMetrics(metrics);
      Log.d("CameraxView", "Screen metrics: " + metrics.widthPixels + " x " + metrics.heightPixels);
      // Uses the full physical screen size; for example 1080x2340 gives 2.17, nearer 16:9 than
      // 4:3, so 1.
      aspectRatio = calculateAspectRatio(metrics.widthPixels, metrics.heightPixels);
    }

    Log.d("CameraxView", "Preview aspect ratio: " + aspectRatio);

    // Without a display the target rotation falls back to 0.
    int rotation = previewView.getDisplay() != null ? previewView.getDisplay().getRotation() : 0;
    Log.d("CameraxView", "rotation=" + rotation);

    // CameraProvider
    androidx.camera.lifecycle.Il1_2 cameraProvider=this.cameraProvider;
    // Set by startCamera's listener just before this call; returning here leaves bound false.
    if (cameraProvider == null) return;

    // CameraSelector
    cZ13 cameraSelector = new cZ13.eB0_2().eB0(lensFacing).eB0();

    // Preview
    preview = new Og40.eB0_2()
            .eB0(aspectRatio)
            .Il1(rotation)
            .AJ2();
    // ImageCapture; lens facing 0 uses a fixed target rotation of 2
    imageCapture = new iW26.eB0_2()
            .eB0(1)
            .Il1(aspectRatio)
            .AJ2(lensFacing == 0 ? 2 : rotation)
            .AJ2();


    // ImageAnalysis
    FrameAnalyzer frameAnalyzer = new FrameAnalyzer((Function1<? super Double, Unit>) o -> Unit.INSTANCE);
    // Captures the callback as it is now; a later setCallback does not reach this analyzer until
    // the use cases are rebuilt.
    frameAnalyzer.setCallback2(callback);
    imageAnalysis = new qB22.AJ2_2()
            .eB0(aspectRatio)
            .Il1(rotation)
            .AJ2();
    // Given the same single-thread executor that takePhoto later passes to the capture call.
    imageAnalysis.eB0(executor, frameAnalyzer);


    // Must unbind the use-cases before rebinding them
    cameraProvider.eB0();

    try {
      // A variable number of use-cases can be passed here -
      // camera provides access to CameraControl & CameraInfo
      camera = cameraProvider.eB0(lifecycleOwner, cameraSelector, preview, imageCapture, imageAnalysis);

      // Attach the viewfinder's surface provider to preview use case
      if (preview != null) {
        // Attached only after binding succeeds; if binding throws, bound stays false and the
        // preview gets no surface provider.
        preview.eB0(previewView.getSurfaceProvider());
      }
      bound = true;
    } catch (Exception e) {
      Log.e("CameraxView", "Use case binding failed", e);
      MLog.e("cameraxview", e.getMessage());
    }

  }

  public static final class PhotoFileFactory {
    private File createOutputFile(File outputDirectory, String format) {
      // Yields image_ plus the millisecond time plus format, so two calls in the same millisecond
      // with the same directory and format return the same File.
      return new File(outputDirectory, "image_" + System.currentTimeMillis() + format);
    }
  }

  // 0 stands for a 4:3 ratio, 1 for 16:9
  private int calculateAspectRatio(int width, int height) {
    // Long side over short side, so orientation doesn't matter: 1080x1920 and 1920x1080 both give
    // 1.78 and map to 1.
    double previewRatio = (double) (Math.max(width, height)) / Math.min(width, height);
    // Ties go to 0. A zero short side gives Infinity, which compares equal on both sides and
    // returns 0; both sides zero give NaN, which fails the test and returns 1.
    if (Math.abs(previewRatio - 4.0 / 3.0) <= Math.abs(previewRatio - 16.0 / 9.0)) {
      return 0;
    }

    return 1;
  }

  // throws a checked exception without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call and the cast is erased, so the original
    // exception escapes unchanged; the return type only lets callers write throw
    // rethrowUnchecked(e), and the method never returns.
    throw (T) thrown;
  }

  public int getLensFacing() {
    return lensFacing;
  }

  public void setLensFacing(int lensFacing) {
    // Applied only by the next bind, which won't happen once bound, though capture results read
    // the new value.
    this.lensFacing = lensFacing;
  }

  public boolean getMirrorFront() {
    return mirrorFront;
  }

  public void setMirrorFront(boolean mirrorFront) {
    this.mirrorFront = mirrorFront;
  }

  public PhotoCallback getCallback() {
    return callback;
  }

  public void setCallback(PhotoCallback callback) {
    // Capture results use the new value, but the analyzer keeps the one present at bind time.
    this.callback = callback;
  }
}
