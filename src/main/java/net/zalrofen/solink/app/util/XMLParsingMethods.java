/*
 * Builds one MovieBean from SAX events. startDocument creates empty lists, and startElement clears
 * the text buffer and opens an actor or a rating. characters collects text, and endElement stores
 * the trimmed text by tag name. While an actor or rating is open, end tags go to it until its own
 * closing tag adds it to the bean, so a nested name or value is never read as a film field.
 */
package net.zalrofen.solink.app.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

import net.zalrofen.solink.app.ui.api.MovieBean;

/**
 * SAX handler that reads a film NFO file (&lt;movie&gt; with title, year, runtime, director,
 * tmdbid, plot, genre, actor/name, ratings/rating) into a MovieBean.
 */
public class XMLParsingMethods extends DefaultHandler {
    /**
     * A second parse with the same handler gets new lists in startDocument, but keeps any title or
     * other field the new file lacks.
     */
    private final MovieBean movieBean = new MovieBean();
    private final StringBuilder text = new StringBuilder();
    private MovieBean.Actor actor;
    private MovieBean.Rating rating;

    public MovieBean getMovieBean() {
        return movieBean;
    }

    @Override
    public void startDocument() {
        // These lists must exist before any genre, actor or rating end tag calls get...().add.
        movieBean.setGenres(new ArrayList<>());
        movieBean.setActor(new ArrayList<>());
        movieBean.setRatings(new ArrayList<>());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at every start tag drops the whitespace between tags, so it is not glued onto
        // the next value.
        text.setLength(0);
        if ("actor".equals(qName)) {
            actor = new MovieBean.Actor();
        } else if ("rating".equals(qName)) {
            rating = new MovieBean.Rating();
            // getValue returns null for an absent attribute, so a missing name, max or default
            // stays null.
            rating.setName(attributes.getValue("name"));
            rating.setMax(attributes.getValue("max"));
            rating.setDefault1(attributes.getValue("default"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node over several calls, so the chunks are appended here and read
        // only at the end tag.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        // This check comes before the film tags, so <name> inside <actor> sets the actor's name. A
        // <title> or any other film tag inside an actor is ignored.
        if (actor != null) {
            if ("name".equals(qName)) {
                actor.setName(value);
            } else if ("role".equals(qName)) {
                actor.setRole(value);
            } else if ("actor".equals(qName)) {
                movieBean.getActor().add(actor);
                actor = null;
            }
        } else if (rating != null) {
            if ("value".equals(qName)) {
                rating.setValue(value);
            } else if ("votes".equals(qName)) {
                rating.setVotes(value);
            } else if ("rating".equals(qName)) {
                movieBean.getRatings().add(rating);
                rating = null;
            }
        } else if ("title".equals(qName)) {
            movieBean.setTitle(value);
        } else if ("year".equals(qName)) {
            movieBean.setYear(value);
        } else if ("runtime".equals(qName)) {
            movieBean.setRuntime(value);
        } else if ("director".equals(qName)) {
            movieBean.setDirector(value);
        } else if ("tmdbid".equals(qName)) {
            movieBean.setTmdbid(value);
        } else if ("plot".equals(qName)) {
            movieBean.setPlot(value);
        } else if ("genre".equals(qName)) {
            // Each <genre> adds one entry in document order. For example, Drama then Crime gives
            // [Drama, Crime].
            movieBean.getGenres().add(value);
        }
        // Resetting here keeps text that follows an end tag, such as a parent's trailing
        // whitespace, out of the next value.
        text.setLength(0);
    }
}
