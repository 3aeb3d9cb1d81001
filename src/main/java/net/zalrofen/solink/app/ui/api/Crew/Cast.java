/*
 * Holds an actor's name and the character played. Being Serializable, it can travel as a
 * Serializable extra in an Intent or Bundle.
 */
package net.zalrofen.solink.app.ui.api.Crew;

import java.io.Serializable;

/**
 * One actor of a film's credits.
 */
public class Cast implements Serializable {

    private String name;
    private String character;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
