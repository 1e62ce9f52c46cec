/*
 * Reads the current observation from an XML document into a Weather. Each field is read by sv with
 * an absolute XPath under current_observation, numeric fields are parsed from the returned text,
 * and the icon bytes are fetched over HTTP last.
 */
package com.altenor.weather.wunder;

import com.altenor.altenor_appDelegate;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLWeatherParser {

    /**
     * A value that does not parse is logged and thrown on, so the caller gets no partly filled
     * Weather. A failed icon fetch, the last step, is only logged and leaves iconData unset.
     */
    public  Weather getWeather(XPath xPath, Document data) throws Exception{
        Weather weather = new Weather();

        try {
            // Prints the document's string form to standard output on each call.
            System.out.println("Data ["+data+"]");

            /* convert to helper classes */
            Location loc = new Location();
            // sv returns "" for a missing element, and Float.valueOf("") throws
            // NumberFormatException, so a missing latitude aborts the parse through the rethrow
            // below.
            loc.setLatitude(Float.valueOf(sv(xPath, "//current_observation/observation_location/latitude", data)));
            loc.setLongitude(Float.valueOf(sv(xPath, "//current_observation/observation_location/longitude", data)));
            loc.setCountry(sv(xPath, "//current_observation/display_location/country", data));
            loc.setCity(sv(xPath, "//current_observation/display_location/city", data));

            weather.location = loc;

            weather.currentCondition.setWeatherId(sv(xPath, "//current_observation/station_id", data));
            weather.currentCondition.setDescr(sv(xPath, "//current_observation/weather", data));
            // The same weather text feeds both the description and the condition.
            weather.currentCondition.setCondition(sv(xPath, "//current_observation/weather", data));
            weather.currentCondition.setIcon(sv(xPath, "//current_observation/icon_url", data));
            weather.currentCondition.setHumidity(sv(xPath, "//current_observation/relative_humidity", data));
            // Pressure is parsed as an integer, so text such as "1013.5" throws
            // NumberFormatException.
            weather.currentCondition.setPressure(Integer.valueOf(sv(xPath, "//current_observation/pressure_mb", data)));

            // Temperature is kept as the display string, not parsed.
            weather.temperature.setTemp(sv(xPath, "//current_observation/temperature_string", data));

            weather.wind.setSpeed(Float.valueOf(sv(xPath, "//current_observation/wind_mph", data)));
            weather.wind.setDegrees(Float.valueOf(sv(xPath, "//current_observation/wind_degrees", data)));
            weather.wind.setDirection(sv(xPath, "//current_observation/wind_dir", data));

            weather.clouds.setPerc(Float.valueOf(sv(xPath, "//current_observation/solarradiation", data)));

            WeatherHttpClient httpClient = new WeatherHttpClient();
            weather.iconData = httpClient.getImage(weather.currentCondition.getIcon());

        } catch (NumberFormatException e) {
            altenor_appDelegate.writeException(e);
            throw e;
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }

        return weather;
    }

    /**
     * Returns the text of the first node matching query, or "" when nothing matches or evaluation
     * throws.
     */
    public  String sv(XPath xPath, String query, Node node){
        String rs = "";

        try{
            Node n = (Node) xPath.evaluate(query, node, XPathConstants.NODE);
            if(n!=null) rs = n.getTextContent();
        }catch(Exception e){
        }

        return rs;
    }

     /**
      * Returns the first node matching query, or null on no match or error.
      */
     public  Node getNode(XPath xPath, String query, Node node){
         Node result = null;

         try{
             result = (Node) xPath.evaluate(query, node, XPathConstants.NODE);
         }catch(Exception e){
         }

         return result;
     }
}
