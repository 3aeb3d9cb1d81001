/*
 * Maps remote-control key names such as "Key.Up" to three-letter command codes for one remote
 * type. Callers run setKeyMap with a type and then read the public keyMap directly. The map only
 * ever holds the entries for the last type set.
 */
package net.zalrofen.solink.app.ui.api;

import java.util.HashMap;
import java.util.Map;

public class ControlKeys {
    /**
     * Refilled in place by setKeyMap, so the same map object persists across types, and references
     * taken earlier see the new entries.
     */
    public Map<String,String> keyMap = new HashMap<String, String>();
    public void setKeyMap(String type){
        // Because the map is cleared first, any type other than "RC57", including null, leaves
        // keyMap empty. equals is called on the literal, so a null type does not throw.
        keyMap.clear();
        if("RC57".equals(type))
        {

            keyMap.put("Key.Up","AUP");
            keyMap.put("Key.Down","ADW");
            keyMap.put("Key.Left","ALT");
            keyMap.put("Key.Right","ART");
            keyMap.put("Key.Select","ENT");
            keyMap.put("Key.Home","HME");
            keyMap.put("Key.Power","PWD");
            keyMap.put("Key.Return","BAK");
            keyMap.put("Key.Option","MNU");
            keyMap.put("Key.Eject","EJT");
            keyMap.put("Key.FR","PSR");
            keyMap.put("Key.FF","PSF");
            keyMap.put("Key.Prev","PPV");
            keyMap.put("Key.Next","PNT");
            keyMap.put("Key.Stop","PST");
            keyMap.put("Key.Play","PLY");
            keyMap.put("Key.Pause","PAU");
            keyMap.put("Key.DownVol","VDW");

            keyMap.put("Key.Mute","MUT");
            keyMap.put("Key.UpVol","VUP");
            keyMap.put("Key.Subtitle","SUB");
            keyMap.put("Key.Info","OSD");
            keyMap.put("Key.RootMenu","TMN");
            keyMap.put("Key.Audio","AUD");
            keyMap.put("Key.Resolution","RES");
            keyMap.put("Key.Zoom","ZOM");
            keyMap.put("Key.PopUpMenu","PMN");

            keyMap.put("Key.Repeat","PRP");
            keyMap.put("Key.Red","RED");
            keyMap.put("Key.Green","GRN");
            keyMap.put("Key.Yellow","YLW");
            keyMap.put("Key.Blue","BLU");
            keyMap.put("Key.0","NO0");
            keyMap.put("Key.1","NO1");
            keyMap.put("Key.2","NO2");
            keyMap.put("Key.3","NO3");
            keyMap.put("Key.4","NO4");

            keyMap.put("Key.5","NO5");
            keyMap.put("Key.6","NO6");
            keyMap.put("Key.7","NO7");
            keyMap.put("Key.8","NO8");
            keyMap.put("Key.9","NO9");
            // Reuses the code already given to Key.Zoom, so a lookup by either name gives the same
            // command, and a reverse lookup from that code would match two names.
            keyMap.put("Play.Hdr","ZOM");
        }
    }
}
