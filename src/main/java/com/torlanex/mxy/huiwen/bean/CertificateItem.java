package com.torlanex.mxy.huiwen.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One certification type on the expert form (name and type as in Certification) with the images
 * picked for it, held as Uris, at most three.
 */
public class CertificateItem {

    public String name;
    public int type;
    private List<Uri> images = new ArrayList<>();

    public CertificateItem() {
    }

    public CertificateItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Never null; callers add to and remove from this list directly.
     */
    public List<Uri> getImages() {
        return images;
    }
}
