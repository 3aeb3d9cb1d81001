/*
 * Serializes a MovieBean whose plot is set to "abc" into XML with XStream and prints the result to
 * standard output.
 */
package net.zalrofen.solink.app.ui.api;

import com.thoughtworks.xstream.XStream;

public class TestMain {
    public static void Main(String[] args){
        XStream xStream = new XStream();
        MovieBean movieBean = new MovieBean();
        movieBean.setPlot("abc");
        String xml = xStream.toXML(movieBean);
        System.out.println("ssssssssssssssss:"+xml);
    }
}
