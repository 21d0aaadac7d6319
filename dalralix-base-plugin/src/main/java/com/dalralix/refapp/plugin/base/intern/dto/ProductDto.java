package com.dalralix.refapp.plugin.base.intern.dto;

import java.util.Date;

/**
 * A registered product as shown on the licences page: its name and, when its fingerprint could be
 * read, its version, release date and whether it needs a licence.
 */
public class ProductDto {

    private String name;
    private String version;
    private Date releaseDate;
    private boolean licenseRequired;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public boolean isLicenseRequired() {
        return licenseRequired;
    }

    public void setLicenseRequired(boolean licenseRequired) {
        this.licenseRequired = licenseRequired;
    }
}
