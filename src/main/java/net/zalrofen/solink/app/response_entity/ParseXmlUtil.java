package net.zalrofen.solink.app.response_entity;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.zalrofen.solink.app.ui.api.MovieBean;
import net.zalrofen.solink.app.util.XMLParsingMethods;

public class ParseXmlUtil {
	 /**
	  * Parses the XML with XMLParsingMethods and returns the MovieBean it built. Returns null if
	  * setup or parsing throws; the exception is only printed.
	  */
	 public static MovieBean readXmlBySAX(InputStream inputStream) {  
		  MovieBean mb=null;
		  try
		  {
			  SAXParserFactory factory = SAXParserFactory.newInstance();  
			  try
			  {
				  // keep external entities from being resolved
				  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  }catch (Exception ignored)
			  {
				  // parser does not support these features
			  }
			  SAXParser parser = factory
						.newSAXParser();
			  XMLParsingMethods handler =new XMLParsingMethods();  
			  parser.parse(inputStream, handler);
			  // The stream is closed in the finally block, whether or not parse succeeds.
			  mb=handler.getMovieBean();
		  
		  }catch (Exception e)
		  {
			  e.printStackTrace();
		  }finally
		  {
			  try
			  {
				  inputStream.close();
			  }catch (Exception ignored)
			  {
				  // nothing more to do if closing fails
			  }
		  }
		  return mb;
		}
}
