package com.telvevo.wmt.bean;

import java.util.List;

/**
 * A lesson's handout pages: PDFActivity wraps the stored document list as {"images":[...]}
 * and reads the image URLs back from images.
 */
public class PdfImageBean {

    /**
     * Image URLs exactly as the wrapped document list held them.
     */
    private List<String> images;

    public List<String> getImages() {
        return images;
    }
}
