/*
 * Plain holder for one film's details, filled and read through getters and setters. The nested
 * Actor type holds the cast by name and role, and the nested Rating type holds one rating source
 * each. Every scalar field is a string, so any number in it must be parsed by the caller before
 * use.
 */
package net.zalrofen.solink.app.ui.api;

import java.util.List;

/**
 * A film's details, read from a film page or an NFO file.
 */
public class MovieBean {

    private String title;
    /**
     * Year and runtime are kept as text as read; callers parse them if they need numbers.
     */
    private String year;
    private String runtime;
    private String director;
    /**
     * The film's id as text, not as a number.
     */
    private String tmdbid;
    private String plot;
    /**
     * One plain string per genre; null until set.
     */
    private List<String> genres;
    /**
     * One entry per actor, in the order given by the setter's list.
     */
    private List<Actor> actor;
    /**
     * One entry per rating source; null until set.
     */
    private List<Rating> ratings;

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

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getTmdbid() {
        return tmdbid;
    }

    public void setTmdbid(String tmdbid) {
        this.tmdbid = tmdbid;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public List<Actor> getActor() {
        return actor;
    }

    public void setActor(List<Actor> actor) {
        this.actor = actor;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    /**
     * Static nested, so an Actor needs no MovieBean instance.
     */
    public static class Actor {

        private String name;
        private String role;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

    /**
     * All fields are strings, including value, max and votes; a value must be parsed before it is
     * compared with max.
     */
    public static class Rating {

        private String name;
        private String max;
        private String default1;
        private String value;
        private String votes;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getDefault1() {
            return default1;
        }

        public void setDefault1(String default1) {
            this.default1 = default1;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVotes() {
            return votes;
        }

        public void setVotes(String votes) {
            this.votes = votes;
        }
    }
}
