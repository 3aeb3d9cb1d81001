/*
 * Holds a crew member's name and job. Being Serializable, it can travel as a Serializable extra in
 * an Intent or Bundle.
 */
package net.zalrofen.solink.app.ui.api.Crew;

import java.io.Serializable;

/**
 * One crew member of a film's credits.
 */
public class Crew implements Serializable {

    private String name;
    private String job;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
