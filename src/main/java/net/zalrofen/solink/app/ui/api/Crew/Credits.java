/*
 * Carries one credits record (an id, a cast list and a crew list) whose fields are annotated for
 * Gson by JSON name, and lets it travel through an Android Parcel. writeToParcel writes id, cast
 * and crew in that order, and CREATOR reads them back in the same order, so a new field must be
 * added at the same position in both.
 */
package net.zalrofen.solink.app.ui.api.Crew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 演职员信息
 */
public class Credits implements Parcelable
{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("cast")
    @Expose
    private List<Cast> cast = null;
    @SerializedName("crew")
    @Expose
    private List<Crew> crew = null;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public List<Cast> getCast()
    {
        return cast;
    }

    public void setCast(List<Cast> cast)
    {
        this.cast = cast;
    }

    public List<Crew> getCrew()
    {
        return crew;
    }

    public void setCrew(List<Crew> crew)
    {
        this.crew = crew;
    }


    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue tags the value's type, so a null id is read back as null.
        dest.writeValue(id);
        dest.writeList(cast);
        dest.writeList(crew);
    }

    public Credits()
    {
    }

    public static final Parcelable.Creator<Credits> CREATOR = new Parcelable.Creator<Credits>()
    {
        public Credits createFromParcel(Parcel source)
        {
            Credits credits = new Credits();
            credits.id = (Integer) source.readValue(Integer.class.getClassLoader());
            // A fresh list is always supplied before reading, so a list written as null comes back
            // empty rather than null.
            credits.cast = new ArrayList<>();
            source.readList(credits.cast, Cast.class.getClassLoader());
            credits.crew = new ArrayList<>();
            source.readList(credits.crew, Crew.class.getClassLoader());
            return credits;
        }

        public Credits[] newArray(int size)
        {
            return new Credits[size];
        }
    };
}
