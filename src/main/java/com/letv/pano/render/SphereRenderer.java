/*
 * Builds a textured unit sphere for panoramic playback and compiles two GLES 2.0 programs that
 * share one vertex shader. One program samples an external OES texture; the other converts three
 * YUV420 plane textures to RGB. init runs setupPrograms, which allocates identity matrices, fills
 * direct buffers with sphere geometry, creates all four textures, then links both programs and
 * queries their locations. It must run on a thread with a current GL context. setTextureType then
 * chooses the active texture family, and getTextureIds reports the ids of that family.
 */
package com.letv.pano.render;

import android.annotation.TargetApi;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.letv.pano.shader.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@TargetApi(Build.VERSION_CODES.FROYO)
public class SphereRenderer {
    /** OpenGL texture ids */
    private int oesTextureId = -1;
    /**
     * Luminance and two chroma plane textures, used when textureType is 1.
     */
    private int textureY = -1;
    private int textureU = -1;
    private int textureV = -1;

    /** OpenGL vertex buffer */
    private FloatBuffer vertexBuffer;
    /**
     * Two floats (u, v) per sphere vertex, in the same vertex order as vertexBuffer.
     */
    private FloatBuffer texCoorBuffer;
    /**
     * Triangle list indexing vertexBuffer; shorts limit the sphere to 32767 vertices, and 30
     * segments uses 1891.
     */
    private ShortBuffer indexBuffer;

    /**
     * Number of entries in indexBuffer, set by buildSphere; 10800 for 30 segments.
     */
    private int indexCount = 0;

    /** OpenGL vars; texture type 0 is the external OES texture, 1 the YUV420 planes, 2 none */
    private int textureType = 2;
    /**
     * GL target matching textureType; stays -1 until setTextureType accepts a type.
     */
    private int textureTarget = -1;

    /**
     * The view, projection, model and MVP arrays are allocated in setupPrograms, so they are null
     * before init.
     */
    private float viewMatrix[];

    private float projectionMatrix[];

    private float mvpMatrix[];

    private float modelMatrix[];

    /** OpenGL vars for RGBA */
    private int programRgba;
    /**
     * Attribute and uniform locations queried from programRgba after it links.
     */
    private int mvpMatrixHandle;
    private int textureHandleRgba;
    private int positionHandle;
    private int texCoorHandle;

    /** OpenGL vars for YUV420 */
    private int programYuv;
    /**
     * Locations queried from programYuv; the Y, U and V sampler uniforms each correspond to one
     * plane texture.
     */
    private int mvpMatrixHandleYuv;
    private int textureHandleY;
    private int textureHandleU;
    private int textureHandleV;
    private int positionHandleYuv;
    private int texCoorHandleYuv;

    /**
     * Returns false if either program fails validation; a GL error while querying locations throws
     * instead.
     */
    public boolean init() {
        return setupPrograms();
    }

    public int[] getTextureIds() {
        // Slots not used by the active type stay -1: type 0 fills only slot 0, type 1 fills all
        // three, and the initial type 2 returns three -1 values.
        int[] textures = new int[] { -1, -1, -1 };
        switch (textureType) {
            case 0:
                textures[0] = oesTextureId;
                break;
            case 1:
                textures[0] = textureY;
                textures[1] = textureU;
                textures[2] = textureV;
                break;
            default:
                break;
        }
        return textures;
    }

    public void resetMatrices() {
        // Requires init first, because the matrix arrays are only allocated there.
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public int setTextureType(int textureType) {
        // Values of 2 or more are rejected with -1 and leave the current type and target
        // untouched; accepted values return 1.
        if (textureType >= 2)
            return -1;

        this.textureType = textureType;
        switch (this.textureType) {
            case 0:
                textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                break;
            case 1:
                textureTarget = GLES20.GL_TEXTURE_2D;
                break;
            default:
                break;
        }
        return 1;
    }

    /**
     * Reads the pending GL error flag; any error is logged and rethrown, so setupPrograms aborts
     * rather than continuing with unusable locations.
     */
    private static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("checkGLError", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    private boolean setupPrograms() {
        boolean isOK = false;
        // Matrices for the renderer
        mvpMatrix = new float[16];
        // Projection, view and model start as identity; mvpMatrix is only allocated here.
        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        viewMatrix = new float[16];
        Matrix.setIdentityM(viewMatrix, 0);
        modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);

        // Create sphere vertex buffer
        buildSphere(1.0f, 30);

        // Create texture
        oesTextureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // Every texture is created up front, so switching type later needs no new GL objects.
        textureY = createTexture(GLES20.GL_TEXTURE_2D);
        textureU = createTexture(GLES20.GL_TEXTURE_2D);
        textureV = createTexture(GLES20.GL_TEXTURE_2D);

        // Create vertex shader
        int vertexShader = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;\n" + "attribute vec4 aPosition;\n" + "attribute vec2 aTexCoor;\n" +
                        "varying vec2 vTextureCoord;\n" + "void main() { \n" + "gl_Position = uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTexCoor;\n" + "}\n");

        // Create RGBA fragment shader
        int fragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "#extension GL_OES_EGL_image_external : require\n" + "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" + "uniform samplerExternalOES sTexture;\n" + "void main() { \n" +
                        "vec2 coord =  vTextureCoord;\n" + "gl_FragColor = texture2D(sTexture, coord); \n" + "}\n");

        // The vertex shader stays alive after this link because the YUV program links against it
        // too; only the OES fragment shader is deleted now.
        programRgba = ShaderUtils.linkProgram(vertexShader, fragmentShader);
        GLES20.glDeleteShader(fragmentShader);
        // A program that fails validation makes init return false before any of its locations are
        // queried.
        if (!ShaderUtils.validateProgram(programRgba)) {
            Log.e("checkGLError", "Sphere RGBA GL program is wrong!");
            return false;
        }

        positionHandle = GLES20.glGetAttribLocation(programRgba, "aPosition");
        checkGlError("glGetAttribLocation positionHandle");

        texCoorHandle = GLES20.glGetAttribLocation(programRgba, "aTexCoor");
        checkGlError("glGetAttribLocation texCoorHandle");

        mvpMatrixHandle = GLES20.glGetUniformLocation(programRgba, "uMVPMatrix");
        checkGlError("glGetAttribLocation mVPMatrixHandle");

        textureHandleRgba = GLES20.glGetUniformLocation(programRgba, "sTexture");
        String msg = "glGetAttribLocation mTextureHandle";
        msg = msg + "SphereRGBA";
        checkGlError(msg);

        // Create YUV420 fragmentShader.
        // Fragment shader to convert YUV to RGB.
        fragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;\n" + "varying vec2 vTextureCoord;\n" + "uniform sampler2D sTextureY;\n"
                + "uniform sampler2D sTextureU;\n" + "uniform sampler2D sTextureV;\n" + "void main() { \n" + "vec2 coord =  vTextureCoord;\n"
                + "vec4 Y = vec4((texture2D(sTextureY, coord).r - 16. / 255.) * 1.164);\n"
                + "vec4 U = vec4(texture2D(sTextureU, coord).r - 128. / 255.);\n" + "vec4 V = vec4(texture2D(sTextureV, coord).r - 128. / 255.);\n"
                + "Y += V * vec4(1.596, -0.813, 0, 0);\n" + "Y += U * vec4(0, -0.392, 2.017, 0);\n" + "gl_FragColor = vec4(Y.rgb, 1.0);\n" + "}\n");
        // The YUV shader applies the BT.601 video-range conversion: Y is offset by 16/255 and
        // scaled by 1.164, chroma is centred on 128/255, so Y=U=V=0.5 gives about 0.51 per
        // channel. Both shaders are deleted after this link; GL keeps them while attached to a
        // linked program.
        programYuv = ShaderUtils.linkProgram(vertexShader, fragmentShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (!ShaderUtils.validateProgram(programYuv)) {
            Log.e("checkGLError", "Sphere YUV420 GL program is wrong!");
            return false;
        }

        // Same attribute names as the RGBA program, but locations are queried per program because
        // they can differ.
        positionHandleYuv = GLES20.glGetAttribLocation(programYuv, "aPosition");
        checkGlError("glGetAttribLocation positionHandle");

        texCoorHandleYuv = GLES20.glGetAttribLocation(programYuv, "aTexCoor");
        checkGlError("glGetAttribLocation texCoorHandle");

        mvpMatrixHandleYuv = GLES20.glGetUniformLocation(programYuv, "uMVPMatrix");
        checkGlError("glGetAttribLocation mVPMatrixHandle");

        textureHandleY = GLES20.glGetUniformLocation(programYuv, "sTextureY");
        msg = "glGetAttribLocation mTextureHandle";
        msg = msg + "SphereY";
        checkGlError(msg);

        textureHandleU = GLES20.glGetUniformLocation(programYuv, "sTextureU");
        msg = "glGetAttribLocation mTextureHandle";
        msg = msg + "SphereU";
        checkGlError(msg);

        textureHandleV = GLES20.glGetUniformLocation(programYuv, "sTextureV");
        msg = "glGetAttribLocation mTextureHandle";
        msg = msg + "SphereV";
        checkGlError(msg);

        // Reached only when both programs validated and no location query raised a GL error.
        isOK = true;

        return isOK;
    }

    /**
     * Leaves the new texture bound to target; min filter nearest, mag linear, and clamp to edge so
     * sampling at u=0 or u=1 does not wrap across the seam.
     */
    private int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    private void buildSphere(float radius, int segments) {
        // For segments=30 there are 31 rows of 61 vertices, 1891 in all, so 5673 position floats
        // and 3782 texture floats.
        float vertices[] = new float[(segments + 1) * (segments * 2 + 1) * 3];
        float textCoors[] = new float[(segments + 1) * (segments * 2 + 1) * 2];
        // Six indices (two triangles) per quad over segments rows by 2*segments columns: 30*60
        // quads times 6 gives 10800.
        indexCount = segments * segments * 2 * 6;
        short indices[] = new short[indexCount];
        int indexVertex = 0;
        int indexIndex = 0;
        float normU = 0;
        float normV = 0;
        double phi;
        double theta;
        double sinPhi;
        double sinTheta;
        double cosPhi;
        double cosTheta;
        double sx;
        double sy;
        double sz;
        int offset;
        // Float loop counters make j/segments and i/(segments*2) divide as floats, giving v and u
        // in [0,1].
        for (float j = 0; j <= segments; j++) {
            normV = j / segments;
            // phi runs from pi/2 at the top row (v=0, y=radius) to -pi/2 at the bottom row (v=1,
            // y=-radius).
            phi = Math.PI / 2 - normV * Math.PI;
            sinPhi = Math.sin(phi);
            sy = radius * sinPhi;
            cosPhi = Math.cos(phi);
            for (float i = 0; i <= segments * 2; i++) {
                normU = i / (segments * 2);
                // theta spans -pi to pi; at u=0.5 theta is 0, so sx=0 and sz=-radius*cosPhi,
                // placing the texture centre on the negative z axis.
                theta = normU * Math.PI * 2 - Math.PI;
                sinTheta = Math.sin(theta);
                cosTheta = Math.cos(theta);
                sx = radius * cosPhi * sinTheta;
                sz = radius * cosPhi * -1 * cosTheta;
                vertices[indexVertex * 3] = (float) sx;
                vertices[indexVertex * 3 + 1] = (float) sy;
                vertices[indexVertex * 3 + 2] = (float) sz;
                textCoors[indexVertex * 2] = normU;
                textCoors[indexVertex * 2 + 1] = normV;
                indexVertex++;
                // The last row and column start no quad, since their neighbours below or to the
                // right would fall outside the grid; the extra column repeats the first column's
                // position with u=1 to close the seam.
                if (j != segments && i != segments * 2) {
                    // Row stride is segments*2+1 vertices, so offset+1+segments*2 is the vertex
                    // directly below offset; for j=0, i=0 with 30 segments the quad uses 0, 1, 61
                    // and 62.
                    offset = (int) (j * (segments * 2 + 1) + i);
                    indices[indexIndex++] = (short) (offset);
                    indices[indexIndex++] = (short) (offset + 1);
                    indices[indexIndex++] = (short) (offset + 1 + segments * 2);
                    indices[indexIndex++] = (short) (offset + 1);
                    indices[indexIndex++] = (short) (offset + 1 + segments * 2);
                    indices[indexIndex++] = (short) (offset + 1 + segments * 2 + 1);
                }
            }
        }
        // Direct buffers in native byte order, as GL requires for client-side arrays, each rewound
        // to 0 so later attribute pointers read from the start.
        ByteBuffer buf = ByteBuffer.allocateDirect(vertices.length * 4);
        buf.order(ByteOrder.nativeOrder());
        vertexBuffer = buf.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        buf = ByteBuffer.allocateDirect(textCoors.length * 4);
        buf.order(ByteOrder.nativeOrder());
        texCoorBuffer = buf.asFloatBuffer();
        texCoorBuffer.put(textCoors);
        texCoorBuffer.position(0);
        buf = ByteBuffer.allocateDirect(indices.length * 2);
        buf.order(ByteOrder.nativeOrder());
        indexBuffer = buf.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }

}
