/*
 * Replaces PdfRenderer for Robolectric. The constructor reads the whole descriptor, counts page
 * objects with a regex, and rejects input that doesn't start with %PDF or has no pages;
 * getPageCount returns that count. openPage builds a real PdfRenderer.Page, whose nested shadow
 * makes the constructor, render and close do nothing.
 */
package org.cyvotra.lms;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PdfRenderer for the tests (Robolectric's can't open a file): counts the file's page objects; its pages draw nothing. */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer renderer;
    private int pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // Decoding as ISO-8859-1 maps each byte to one char, so binary content doesn't break the
        // match. The [^s] drops /Type /Pages tree nodes, so only leaf pages count: "/Type /Page>>"
        // counts, but "/Type /Pages" does not.
        for (Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(bytes.toString("ISO-8859-1")); page.find(); ) {
            pages++;
        }
        // Checked after counting, so a file with a valid header but no page object is still
        // refused.
        if (!bytes.toString("ISO-8859-1").startsWith("%PDF") || pages == 0) {
            throw new IOException("file not in PDF format or corrupted");
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page of no size (the view takes A4's shape). */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
