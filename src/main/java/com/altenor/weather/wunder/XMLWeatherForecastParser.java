/*
 * Turns a forecast XML document into a WeatherForecast. getForecastWeather uses getNode to find
 * the forecastdays node and builds one DayForecast from each element child. It reads each field as
 * the text of the first descendant with a given tag, then fetches that day's icon bytes over HTTP.
 * sv and getNode run an XPath query and swallow any error, returning an empty string or null.
 */
package com.altenor.weather.wunder;

import com.altenor.altenor_appDelegate;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLWeatherForecastParser {

    public WeatherForecast getForecastWeather(XPath xPath, Document data) throws Exception {

        WeatherForecast forecast = new WeatherForecast();

        // If no forecastdays node matches, getNode yields null and the next line throws.
        Node forecastsNode = getNode(xPath, "//forecast/simpleforecast/forecastdays", data);

        NodeList forecastNodes = forecastsNode.getChildNodes();

        for (int i = 0; i < forecastNodes.getLength(); i++) {
            Node forecastNode = forecastNodes.item(i);

            // Child nodes include whitespace text between elements, so only element children are
            // treated as forecast days.
            if (forecastNode instanceof Element) {

                DayForecast df = new DayForecast();

                Element baseElement = ((Element) forecastNode);
                // getElementsByTagName searches all descendants, and item(0) takes the first in
                // document order; a missing tag gives null, so the getTextContent call throws and
                // ends the whole parse.
                Node node = baseElement.getElementsByTagName("pretty").item(0);
                df.timestamp = node.getTextContent();
                node = baseElement.getElementsByTagName("conditions").item(0);
                df.weather.currentCondition.setCondition(node.getTextContent());

                // The low and high blocks each hold a fahrenheit child: the low goes into night
                // and the high into day, and Float.valueOf throws on non-numeric text.
                node = baseElement.getElementsByTagName("low").item(0);
                Element element = (Element)node;
                node = element.getElementsByTagName("fahrenheit").item(0);
                df.forecastTemp.night = Float.valueOf(node.getTextContent());

                node = baseElement.getElementsByTagName("high").item(0);
                element = (Element)node;
                node = element.getElementsByTagName("fahrenheit").item(0);
                df.forecastTemp.day = Float.valueOf(node.getTextContent());

                node = baseElement.getElementsByTagName("avehumidity").item(0);
                df.weather.currentCondition.setHumidity(node.getTextContent());

                node = baseElement.getElementsByTagName("tz_long").item(0);
                df.weather.currentCondition.setWeatherId(node.getTextContent());

                node = baseElement.getElementsByTagName("avehumidity").item(0);
                df.weather.currentCondition.setHumidity(node.getTextContent());

                node = baseElement.getElementsByTagName("icon_url").item(0);
                df.weather.currentCondition.setIcon(node.getTextContent());

                // The avewind block supplies the wind speed in mph, degrees and direction text.
                NodeList aveList = baseElement.getElementsByTagName("avewind");
                Node aveNode = aveList.item(0);

                Element aveElement = (Element)aveNode;
                node = aveElement.getElementsByTagName("mph").item(0);
                df.weather.wind.setSpeed(Float.valueOf(node.getTextContent()));
                node = aveElement.getElementsByTagName("degrees").item(0);
                df.weather.wind.setDegrees(Float.valueOf(node.getTextContent()));
                node = aveElement.getElementsByTagName("dir").item(0);
                df.weather.wind.setDirection(node.getTextContent());

                // Each day makes its own HTTP request for its icon; a failure is logged and the
                // day is still added with iconData unset.
                try {
                    WeatherHttpClient httpClient = new WeatherHttpClient();
                    df.weather.iconData = httpClient.getImage(df.weather.currentCondition.getIcon());
                } catch (Exception e) {
                   altenor_appDelegate.writeException(e);
                }
                forecast.addForecast(df);
            }
        }
    return forecast;
}

    /**
     * Evaluates query relative to node and returns the first match's text content; it returns ""
     * when nothing matches or evaluation throws.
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
     * Same lookup as sv but returns the node itself, or null when nothing matches or evaluation
     * throws.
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
