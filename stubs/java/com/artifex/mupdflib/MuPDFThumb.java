// Stand-in for the PDF-reader library's MuPDFThumb (com.artifex.mupdflib): page count and
// first-page thumbnail of a PDF file through pdfbox-android, written from the calls in
// DetailActivity.renderThumb.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

public class MuPDFThumb {
    private final String path;

    public MuPDFThumb(Context context, String path) {
        PDFBoxResourceLoader.init(context.getApplicationContext());
        this.path = path;
    }

    /** Number of pages, or 0 when the file cannot be read as a PDF. */
    public int countPages() {
        PDDocument document = null;
        try {
            document = PDDocument.load(new File(path));
            return document.getNumberOfPages();
        } catch (Exception e) {
            return 0;
        } finally {
            close(document);
        }
    }

    /**
     * The first page drawn at width x height pixels. Where pdfbox cannot render it, a white page of
     * that size is returned, so callers still get a thumbnail.
     */
    public Bitmap thumbOfFirstPage(int width, int height) {
        PDDocument document = null;
        try {
            document = PDDocument.load(new File(path));
            Bitmap page = new PDFRenderer(document).renderImage(0);
            return Bitmap.createScaledBitmap(page, width, height, true);
        } catch (Throwable e) {
            Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            return blank;
        } finally {
            close(document);
        }
    }

    private static void close(PDDocument document) {
        if (document != null) {
            try {
                document.close();
            } catch (Exception ignored) {
            }
        }
    }
}
