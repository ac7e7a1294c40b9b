// Stand-in for the PDF-reader library's MuPDFActivity (com.artifex.mupdflib): a renderer stand-in
// that opens the file (or book folder) named by the intent's data Uri, as ShelfDatabaseFragment
// starts it, and shows the file name, its page count and first page through pdfbox-android.
// Nothing else of a reader (paging, zoom, bookmarks) is offered.
package com.artifex.mupdflib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MuPDFActivity extends Activity {
    private String fileName;
    private int pageCount = -1;
    private Bitmap firstPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PDFBoxResourceLoader.init(getApplicationContext());

        String info = open(getIntent().getData());
        setTitle(fileName != null ? fileName : "");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        TextView text = new TextView(this);
        text.setText(info);
        layout.addView(text);
        if (firstPage != null) {
            ImageView page = new ImageView(this);
            page.setAdjustViewBounds(true);
            page.setImageBitmap(firstPage);
            layout.addView(page);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    /** Opens what the Uri names and returns the text to show. */
    private String open(Uri uri) {
        if (uri == null) {
            return "No file given";
        }
        PDDocument document = null;
        try {
            if ("content".equals(uri.getScheme())) {
                fileName = uri.getLastPathSegment();
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    document = PDDocument.load(in);
                } finally {
                    in.close();
                }
                pageCount = document.getNumberOfPages();
            } else {
                File file = new File(uri.getPath());
                int pageFiles = 1;
                if (file.isDirectory()) {
                    // A book folder: its PDF files (one a page when there are several), else its
                    // first file.
                    List<File> pdfs = listFiles(file, true);
                    List<File> any = pdfs.isEmpty() ? listFiles(file, false) : pdfs;
                    if (any.isEmpty()) {
                        fileName = file.getName();
                        return fileName + "\nEmpty folder";
                    }
                    file = any.get(0);
                    pageFiles = pdfs.size();
                }
                fileName = file.getName();
                if (!file.isFile()) {
                    return fileName + "\nFile not found";
                }
                document = PDDocument.load(file);
                pageCount = pageFiles > 1 ? pageFiles : document.getNumberOfPages();
            }
        } catch (Exception e) {
            close(document);
            return fileName + "\nNot readable as a PDF";
        }
        try {
            firstPage = new PDFRenderer(document).renderImage(0);
        } catch (Throwable e) {
            firstPage = null;
        } finally {
            close(document);
        }
        return fileName + "\nPages: " + pageCount;
    }

    private static List<File> listFiles(File dir, boolean pdfOnly) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && (!pdfOnly || f.getName().toLowerCase().endsWith(".pdf"))) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static void close(PDDocument document) {
        if (document != null) {
            try {
                document.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Pages of the opened PDF, or -1 when the file is not one (or could not be read). */
    public int getPageCount() {
        return pageCount;
    }
}
