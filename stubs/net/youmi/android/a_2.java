// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The names AdManager loads its implementation by. There is no implementation here, so every
// name is null: each AdManager call then ends in its own default result.
package net.youmi.android;

class a_2 {
    static String v() { return null; }
    static String ak() { return null; }
    static String m() { return null; }
    static String ay() { return null; }
    static String g() { return null; }
    static String aV() { return null; }
    static String i() { return null; }
    static String T() { return null; }
    static String aM() { return null; }
    static String E() { return null; }
}
