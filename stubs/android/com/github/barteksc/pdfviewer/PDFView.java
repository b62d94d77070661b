/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer). The served fork renders through
 * pdfium, an Android-only native library that cannot load on this JVM, so no page can be rendered here.
 * Only what PDFViewerFragment calls: fromFile(File).load(). Loading checks that the file is a PDF (it starts
 * with "%PDF") and then shows a blank white page with the file's name; a failure is logged.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File document;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            document = null;
            byte[] header = new byte[4];
            try (InputStream in = new FileInputStream(file)) {
                if (in.read(header) != header.length || !"%PDF".equals(new String(header, StandardCharsets.US_ASCII))) {
                    throw new IOException(file + " is not a PDF document");
                }
                document = file;
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (document != null) {
            canvas.drawColor(Color.WHITE);
            canvas.drawText(document.getName(), getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
