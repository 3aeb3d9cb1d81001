/*
 * Fetches a film page with Jsoup and copies fields into a new MovieBean by CSS selectors: title,
 * director, release date, runtime, genres, up to three actors, a rating and the summary. All of
 * the work sits in one try block. The first exception, whether from the network or from a required
 * selector that matched nothing, ends the parsing. The bean is returned in any case, with whatever
 * fields were set before the exception.
 */
package net.zalrofen.solink.app.ui.douban;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.ui.api.MovieBean;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyJoupParser {


    /**
     * Blocks until the page is downloaded, so on Android it has to run off the main thread.
     */
    public static MovieBean parserHtml(String url)
    {

        MovieBean movie = new MovieBean();

        Log.e("pyq","parserHtml");

        try{

            Document doc = connect(url);

            //标题
            Element title = doc.select("h1 [property=v:itemreviewed]").first();
            movie.setTitle( title.text());

            //影片时长
           Element runtime = doc.select("div#info [property=v:runtime]").first();

            //导演
            Element director = doc.select("div#info a[rel=v:directedBy]").first();

            //上映日期
            Element year = doc.select("div#info [property=v:initialReleaseDate]").first();

            // These three are optional: a missing element leaves the field unset instead of
            // throwing.
            if (director != null) movie.setDirector(director.text());
            if (year != null) movie.setYear(year.text());
            if (runtime != null) movie.setRuntime(runtime.text());
            // Text of the first nofollow link in the info block; when there is none, first() gives
            // null and the catch ends parsing here.
            movie.setTmdbid(doc.select("div#info a[rel=nofollow]").first().text());


            Elements genre = doc.select("div#info [property=v:genre]");
            List<String > genres = new ArrayList<>();
            for (Element p : genre) {
                genres.add(p.text());
            }

            movie.setGenres(genres);

            //演员
            Elements actor = doc.select("div#info a[rel=v:starring]");
            List<MovieBean.Actor> actors = new ArrayList<>();
            for (Element p : actor) {
                MovieBean.Actor a = new MovieBean.Actor();
                a.setName(p.text());
                // The loop still walks every actor link, but only the first three are kept.
                if (actors.size() < 3) {
                    actors.add(a);
                }
            }

            movie.setActor(actors);

            //评分
            MovieBean.Rating rating = new MovieBean.Rating();
            // Fixed values; only value and votes are read from the page.
            rating.setDefault1("true");
            rating.setMax("10");
            rating.setName("douban");
            Element pyrating = doc.select("div#interest_sectl strong[property=v:average]").first();
            Element dvotes = doc.select("div#interest_sectl [property=v:votes]").first();
            rating.setValue(String.valueOf(pyrating.text()));
            rating.setVotes(String.valueOf(dvotes.text()));


            List<MovieBean.Rating> ratings = new ArrayList<>();
            ratings.add(rating);
            movie.setRatings(ratings);

            //简介
            Element plot = doc.select("div#link-report [property=v:summary]").first();
            movie.setPlot(plot.text());

            Log.e("pyq",movie.getTmdbid()+"导演"+movie.getDirector()+title.text()+movie.getRuntime()+plot.text());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return movie;
    }


    /**
     * Plain GET with Jsoup's default settings; an IOException reaches the catch in parserHtml.
     */
    private static Document connect(String url) throws IOException {

        return Jsoup.connect(url).get();
        }

}
