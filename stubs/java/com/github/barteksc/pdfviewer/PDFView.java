// Stands in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView: keeps the document and reports its pages (no rendering).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private byte[] mDocument;
    private int mPageCount;
    private int mCurrentPage;
    private OnPageChangeListener mOnPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /**
     * The loaded document's bytes, null before load().
     */
    public byte[] getDocument() {
        return mDocument;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * 0-based.
     */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void jumpTo(int page) {
        mCurrentPage = Math.max(0, Math.min(page, mPageCount - 1));
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChanged(mCurrentPage, mPageCount);
        }
    }

    /**
     * Reads the stream and reports pages before load() returns, while the library decodes on a
     * background task. Pages are counted by searching the bytes for page objects, with a floor of
     * one, instead of opening the document with PdfiumCore. A read error is only printed, and
     * whatever bytes were read are kept.
     */
    private void load(InputStream stream, int defaultPage, OnPageChangeListener listener) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDocument = out.toByteArray();
        // pages are counted from the document's page objects
        Matcher matcher = PAGE_OBJECT.matcher(new String(mDocument, Charset.forName("ISO-8859-1")));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        mPageCount = Math.max(1, count);
        mOnPageChangeListener = listener;
        jumpTo(defaultPage);
    }

    public class Configurator {
        private InputStream mStream;
        private int mDefaultPage;
        private OnPageChangeListener mListener;

        private Configurator(InputStream stream) {
            mStream = stream;
        }

        public Configurator defaultPage(int defaultPage) {
            mDefaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(mStream, mDefaultPage, mListener);
        }
    }
}
