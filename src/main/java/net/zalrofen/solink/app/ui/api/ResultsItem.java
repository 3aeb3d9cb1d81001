/*
 * Holds one film of a search answer. Gson maps the snake_case keys through @SerializedName and the
 * rest by field name. SearchViewHolder shows title, overview, release date and poster.
 */
package net.zalrofen.solink.app.ui.api;

import com.google.gson.annotations.SerializedName;

/**
 * One film of a film search.
 */
public class ResultsItem {

    /**
     * Numeric id; an int, unlike the string ids used elsewhere.
     */
    private int id;
    private String title;
    private String overview;
    /**
     * Gson maps the JSON key release_date here; without it the key would have to be releaseDate.
     */
    @SerializedName("release_date")
    private String releaseDate;
    /**
     * Mapped from poster_path; an empty or null value makes SearchViewHolder show its default
     * poster.
     */
    @SerializedName("poster_path")
    private String posterPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }
}
