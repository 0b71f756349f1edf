// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's {@code ImageAnalysis} use case under the obfuscated name the app uses:
 * hands camera frames to an analyzer. {@code new qB22.AJ2_2().eB0(aspect).Il1(rotation).AJ2()} =
 * Builder().setTargetAspectRatio(aspect).setTargetRotation(rotation).build();
 * {@code eB0(executor, analyzer)} = setAnalyzer, {@code Il1()} = clearAnalyzer. Frames come only
 * from a bound camera: the stand-in camera's frame, every 100 ms while bound.
 */
public class qB22 {

    /** CameraX's {@code ImageAnalysis.Analyzer}. */
    public interface eB0_2 {
        void analyze(ns29 image);
    }

    private final int aspectRatio;
    private final int rotation;
    private Executor executor;
    private eB0_2 analyzer;

    private qB22(int aspectRatio, int rotation) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }

    public synchronized void eB0(Executor executor, eB0_2 analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    private Thread frames;

    /** Called by the stand-in camera provider: while bound, the analyzer gets a frame every 100 ms. */
    public synchronized void bind(boolean on) {
        if (!on) {
            frames = null;
            return;
        }
        final Thread thread = new Thread(() -> {
            while (isBound(Thread.currentThread())) {
                deliver();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "camera-frames");
        thread.setDaemon(true);
        frames = thread;
        thread.start();
    }

    private synchronized boolean isBound(Thread thread) {
        return frames == thread;
    }

    private synchronized void deliver() {
        final eB0_2 target = analyzer;
        if (executor == null || target == null) {
            return;
        }
        try {
            executor.execute(() -> target.analyze(new ns29(iW26.frame())));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // the analyzer's executor was shut down
        }
    }

    public synchronized void Il1() {
        this.executor = null;
        this.analyzer = null;
    }

    public static class AJ2_2 {
        private int aspectRatio;
        private int rotation;

        public AJ2_2 eB0(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public AJ2_2 Il1(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public qB22 AJ2() {
            return new qB22(aspectRatio, rotation);
        }
    }
}
