// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.cZ13;
import androidx.camera.core.dw6;
import androidx.camera.core.iW26;
import androidx.camera.core.qB22;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's {@code ProcessCameraProvider} under the obfuscated name the app uses
 * (a device; CameraX is not on this build's class path). {@code eB0(context)} = getInstance, a
 * future that is already done; {@code eB0()} = unbindAll; {@code eB0(owner, selector, useCases)} =
 * bindToLifecycle. The camera is a device: the use cases are bound to a plain stand-in camera
 * whose picture is one grey frame (see {@link androidx.camera.core.iW26#frame()}).
 */
public class Il1_2 {

    private static final Il1_2 INSTANCE = new Il1_2();

    public static com.google.eB0.eB0.eB0.eB0_2<Il1_2> eB0(Context context) {
        return new Done<>(INSTANCE);
    }

    private final List<Object> bound = new ArrayList<>();

    /** unbindAll */
    public synchronized void eB0() {
        for (Object useCase : bound) {
            bind(useCase, false);
        }
        bound.clear();
    }

    public synchronized dw6 eB0(androidx.lifecycle.LifecycleOwner lifecycleOwner, cZ13 cameraSelector, Object... useCases) {
        for (Object useCase : useCases) {
            bind(useCase, true);
            bound.add(useCase);
        }
        return new dw6() {
        };
    }

    private static void bind(Object useCase, boolean on) {
        if (useCase instanceof iW26) {
            ((iW26) useCase).bind(on);
        } else if (useCase instanceof qB22) {
            ((qB22) useCase).bind(on);
        }
    }

    /** A future that already holds its value. */
    private static final class Done<V> implements com.google.eB0.eB0.eB0.eB0_2<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
