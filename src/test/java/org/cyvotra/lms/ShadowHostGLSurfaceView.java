package org.cyvotra.lms;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's GLSurfaceView, whose EGL surface the host doesn't have: a GL thread that calls the
 * renderer as the device's does, drawing nothing. onSurfaceCreated and onSurfaceChanged once the view has a size and
 * is resumed (again after a pause, which loses the context unless it is preserved), onDrawFrame on each requestRender
 * or continuously (at 60 frames a second), queued events in between. Registered for every test and the start runner in
 * robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowHostGLSurfaceView extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private final List<Runnable> events = new ArrayList<>();
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private int width, height;
    private boolean paused, created, changed, dirty;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            synchronized (this) {
                changed |= width != right - left || height != bottom - top;
                width = right - left;
                height = bottom - top;
                notifyAll();
            }
        });
        Thread thread = new Thread(this::run, "GLThread");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected synchronized void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        notifyAll();
    }

    @Implementation
    protected synchronized int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected synchronized void requestRender() {
        dirty = true;
        notifyAll();
    }

    @Implementation
    protected synchronized void queueEvent(Runnable event) {
        events.add(event);
        notifyAll();
    }

    @Implementation
    protected synchronized void onPause() {
        paused = true;
        // the surface goes, and the context with it unless preserved
        created &= view.getPreserveEGLContextOnPause();
        changed = true;
    }

    @Implementation
    protected synchronized void onResume() {
        paused = false;
        notifyAll();
    }

    private void run() {
        // a GL that draws nothing: no error, no strings
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        try {
            while (true) {
                Runnable event = null;
                boolean create = false, change = false;
                int w, h;
                synchronized (this) {
                    while (events.isEmpty() && (paused || width == 0 || height == 0
                            || created && !changed && !dirty && renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY)) {
                        wait();
                    }
                    if (!events.isEmpty()) {
                        event = events.remove(0);
                    } else {
                        create = !created;
                        change = create || changed;
                        created = true;
                        changed = dirty = false;
                    }
                    w = width;
                    h = height;
                }
                if (event != null) {
                    event.run();
                    continue;
                }
                if (create) {
                    renderer.onSurfaceCreated(gl, null);
                }
                if (change) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                renderer.onDrawFrame(gl);
                if (getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                    Thread.sleep(16);
                }
            }
        } catch (InterruptedException e) {
            // the thread ends with the process
        }
    }
}
