/*
 * Holds four String film details and implements Serializable. Because every field is a String, an
 * instance can be written with default Java serialization as a whole.
 */
package net.zalrofen.solink.app.response_entity;

import java.io.Serializable;

/**
 * Film details passed from the mini player to the player screen.
 */
public class NFOData implements Serializable {

    private String title;
    /**
     * Held as a String, so a missing year is null and not 0.
     */
    private String year;
    private String plot;
    private String poster;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
