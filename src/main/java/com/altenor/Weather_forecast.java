/*
 * Shows current weather and a ten-day forecast for one coordinate pair. onCreateView finds all
 * views, then settles on a latitude and longitude, taking them from the device record, then from
 * saved preferences, and falling back to the system location service. It writes the result back to
 * both stores and starts XMLWeatherTask. The task reads the coordinates back from preferences,
 * fetches one XML document holding conditions and forecast, and parses it with the shared XPath
 * into the weather and weatherForecast fields. onPostExecute then fills the header views and ten
 * day rows, so the views must be bound and the preferences written before execute is called.
 */
package com.altenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.weather.wunder.DayForecast;
import com.altenor.weather.wunder.Weather;
import com.altenor.weather.wunder.WeatherForecast;
import com.altenor.weather.wunder.XMLWeatherForecastParser;
import com.altenor.weather.wunder.XMLWeatherParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Weather_forecast extends BT_fragment
{
    protected static final SimpleDateFormat sdf = new SimpleDateFormat("E, dd-MM");
    /**
     * Current conditions parsed by the background task; the same object is also handed to
     * onPostExecute as the task result.
     */
    private Weather weather;
    /**
     * Ten-day forecast written in doInBackground next to weather and read only by onPostExecute,
     * through getForecast with indexes 0 to 9.
     */
    private WeatherForecast weatherForecast;
    /**
     * Cleared and refilled with ten icons on each successful result; an entry is null when a day's
     * condition matches none of the known strings.
     */
    private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    private ImageView image;
    private TextView cityText, dateText, tempText, conditionText, humidityText, barometricPressureText,
            windText, directionText;
    /**
     * Row views bound in onCreateView; dayN shows dayStrings[N-1] and iconN shows
     * drawables.get(N-1).
     */
    private TextView day1, day2, day3, day4, day5, day6, day7, day8, day9, day10;
    private ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9, icon10;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * One XPath instance shared by sv and by both parsers in doInBackground.
     */
    private XPath xPath = XPathFactory.newInstance().newXPath();
    private static String WUNDER_CURRENT_CONDITIONS_EXAMPLE =
            "https://api.wunderground.com/api/CONDITIONS_API_KEY/conditions/q/37.776289,-122.395234.xml";

    private static String WUNDER_10DAY_FORECAST_EXAMPLE =
            "https://api.wunderground.com/api/FORECAST_API_KEY/forecast10day/q/37.776289,-122.395234.xml";

    /**
     * The request URL is this prefix (or the altenor.weather.url system property if set), then
     * latitude, a comma, longitude, then the suffix; latitude 37.5 and longitude -122.25 give
     * prefix + "37.5,-122.25.xml".
     */
    private static String WUNDER_WEATHER_PREFIX =
            "https://api.wunderground.com/api/FORECAST_API_KEY/conditions/forecast10day/q/";

    private static String WUNDER_WEATHER_SUFFIX = ".xml";

    /**
     * These six strings are compared with case-sensitive equals against condition text in
     * getWeatherIcon; any other text gets no icon.
     */
    private static String CLEAR = "Clear";
    private static String PARTLY_CLOUDY = "Partly Cloudy";
    private static String CLOUDY = "Overcast";
    private static String MOSTLY_CLOUDY = "Mostly Cloudy";
    private static String CHANCE_OF_A_THUNDERSTORM = "Chance of a Thunderstorm";
    private static String THUNDERSTORM = "Thunderstorm";

    /**
     * Runs setup in a fixed order: bind views, resolve coordinates, persist them, start the task.
     * Any exception skips the remaining steps, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View thisScreensView = inflater.inflate(R.layout.weather_forecast, container, false);
        try
        {
            /***
             * BEGIN GEOLOCATE STUFF (SO WE CAN FILL IN THE LATITUDE AND LONGITUDE INFO FOR THE API
             * CALL BELOW)
             ***/

            image = (ImageView) thisScreensView.findViewById(R.id.icon);
            cityText = (TextView) thisScreensView.findViewById(R.id.cityText);
            dateText = (TextView) thisScreensView.findViewById(R.id.dateText);
            tempText = (TextView) thisScreensView.findViewById(R.id.tempText);
            conditionText = (TextView) thisScreensView.findViewById(R.id.conditionText);
            humidityText = (TextView) thisScreensView.findViewById(R.id.humidityText);
            barometricPressureText =
                    (TextView) thisScreensView.findViewById(R.id.barometricPressureText);
            windText = (TextView) thisScreensView.findViewById(R.id.windText);
            directionText = (TextView) thisScreensView.findViewById(R.id.directionText);
            day1 = (TextView) thisScreensView.findViewById(R.id.day1);
            day2 = (TextView) thisScreensView.findViewById(R.id.day2);
            day3 = (TextView) thisScreensView.findViewById(R.id.day3);
            day4 = (TextView) thisScreensView.findViewById(R.id.day4);
            day5 = (TextView) thisScreensView.findViewById(R.id.day5);
            day6 = (TextView) thisScreensView.findViewById(R.id.day6);
            day7 = (TextView) thisScreensView.findViewById(R.id.day7);
            day8 = (TextView) thisScreensView.findViewById(R.id.day8);
            day9 = (TextView) thisScreensView.findViewById(R.id.day9);
            day10 = (TextView) thisScreensView.findViewById(R.id.day10);

            icon1 = (ImageView) thisScreensView.findViewById(R.id.icon1);
            icon2 = (ImageView) thisScreensView.findViewById(R.id.icon2);
            icon3 = (ImageView) thisScreensView.findViewById(R.id.icon3);
            icon4 = (ImageView) thisScreensView.findViewById(R.id.icon4);
            icon5 = (ImageView) thisScreensView.findViewById(R.id.icon5);
            icon6 = (ImageView) thisScreensView.findViewById(R.id.icon6);
            icon7 = (ImageView) thisScreensView.findViewById(R.id.icon7);
            icon8 = (ImageView) thisScreensView.findViewById(R.id.icon8);
            icon9 = (ImageView) thisScreensView.findViewById(R.id.icon9);
            icon10 = (ImageView) thisScreensView.findViewById(R.id.icon10);

            BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();

            BT_device device = altenor_appDelegate.rootApp.getRootDevice();

            // Priority, traced: device string "12.5" gives 12.5, a saved preference of 40.0 then
            // overrides it, and the location service is asked only if a coordinate is still
            // exactly 0.0.
            Double latitude = new Double(0.0);
            String tempLatitude = device.getDeviceLatitude();

            // "0", "0.0" and blank are treated as no value; other non-numeric text makes
            // Double.valueOf throw NumberFormatException, landing in the catch below so the task
            // never starts.
            if (!tempLatitude.equals("0") && !tempLatitude.equals("0.0")
                    && !tempLatitude.trim().equals(""))
            {
                latitude = Double.valueOf(tempLatitude);
            }

            // A non-zero saved latitude wins over the device value.
            if (altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLatitude()
                    .doubleValue() != 0.0)
            {
                latitude = preferences.getLastKnownLocationLatitude();
            }

            Double longitude = new Double(0.0);
            String tempLongitude = device.getDeviceLongitude();

            if (!tempLongitude.equals("0") && !tempLongitude.equals("0.0")
                    && !tempLongitude.trim().equals(""))
            {
                longitude = Double.valueOf(tempLongitude);
            }

            if (preferences.getLastKnownLocationLongitude().doubleValue() != 0.0)
            {
                longitude = preferences.getLastKnownLocationLongitude();
            }

            // Either coordinate being exactly 0.0 triggers the lookup, so a real position on the
            // equator or prime meridian also does.
            if (latitude.doubleValue() == 0.0 || longitude.doubleValue() == 0.0)
            {
                LocationManager lm =
                        (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // With enabledOnly true this returns null when no provider is enabled, so the
                // guard on the next line avoids asking a null provider.
                String provider = lm.getBestProvider(new Criteria(), true);
                Location location = provider == null ? null : lm.getLastKnownLocation(provider);
                // With no last known fix, both coordinates keep their earlier values, possibly
                // 0.0, and the request is still made.
                if (location != null)
                {
                    latitude = Double.valueOf(location.getLatitude());
                    longitude = Double.valueOf(location.getLongitude());
                }
            }

            // Written back before execute because doInBackground builds its URL from the
            // preferences, not from these locals.
            device.setDeviceLatitude(String.valueOf(latitude));
            device.setDeviceLongitude(String.valueOf(longitude));
            preferences.setLastKnownLocationLatitude(latitude);
            preferences.setLastKnownLocationLongitude(longitude);

            // Create the XMLWeatherTask and begin the process of parsing the
            // Data. Send the response to the view
            // when the data is finally obtained.
            XMLWeatherTask task = new XMLWeatherTask();
            // onPreExecute runs right away on this thread, so the dialog appears before the view
            // is returned.
            task.execute();

            // Persisting happens after the task is started; the task reads the in-memory
            // preferences already updated above.
            altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
        }
        catch (Exception e)
        {
            altenor_appDelegate.writeException(e);
        }
        return thisScreensView;
    }

    /**
     * The String parameters are ignored; the result is the current Weather, and the forecast
     * travels through the outer weatherForecast field.
     */
    protected class XMLWeatherTask extends AsyncTask<String, Void, Weather>
    {

        // Returns the text of the node matched by the XPath query, or an empty string.
        public String sv(String query, Node node)
        {
            // An XPath evaluation error falls through to the empty string, so callers can't tell a
            // failed query from a missing node.
            try
            {
                Node n =
                        (Node) xPath.evaluate(query, node, XPathConstants.NODE);
                if (n != null)
                {
                    return n.getTextContent();
                }
            }
            catch (Exception e)
            {
            }
            return "";
        }

        /**
         * Copies in chunks until end of stream; any exception ends the copy silently, and the
         * caller keeps ownership of both streams, as neither is closed here.
         */
        public void copyStream(InputStream is, OutputStream os)
        {
            try
            {
                byte[] bytes = new byte[1024];
                while (true)
                {
                    // read may return fewer than 1024 bytes, so only count bytes are written.
                    int count = is.read(bytes, 0, 1024);
                    if (count == -1)
                    {
                        return;
                    }
                    os.write(bytes, 0, count);
                }
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Runs on the UI thread before doInBackground; the non-cancelable spinner blocks the
         * screen until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute()
        {
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading…");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Fetches, buffers, parses and stores both results; every failure path logs or shows a
         * toast and returns null, and the client is shut down on all paths.
         */
        @Override
        protected Weather doInBackground(String... strings)
        {
            HttpClient httpClient = new DefaultHttpClient();
            try
            {
                HttpContext localContext = new BasicHttpContext();

                // Coordinates come from the global preferences, which onCreateView set just before
                // execute.
                HttpGet httpGet =
                        new HttpGet(System.getProperty("altenor.weather.url", WUNDER_WEATHER_PREFIX)
                                + altenor_appDelegate.getGlobalPreferences()
                                        .getLastKnownLocationLatitude()
                                + "," + altenor_appDelegate.getGlobalPreferences()
                                        .getLastKnownLocationLongitude() + WUNDER_WEATHER_SUFFIX);
                HttpResponse response = httpClient.execute(httpGet, localContext);
                HttpEntity entity = response.getEntity();
                // A response without an entity skips parsing and reaches the final return null.
                if (entity != null)
                {

                    InputStream inputStream = entity.getContent();
                    Reader in = new InputStreamReader(inputStream);
                    BufferedReader bufferedreader = new BufferedReader(in);
                    StringBuilder stringBuilder = new StringBuilder();
                    String stringReadLine = null;
                    try
                    {
                        // readLine strips line terminators, so "\n" is appended to rebuild the
                        // text line by line.
                        while ((stringReadLine = bufferedreader.readLine()) != null)
                        {
                            stringBuilder.append(stringReadLine + "\n");
                        }
                    }
                    finally
                    {
                        // Closing the reader also closes the entity's content stream.
                        bufferedreader.close();
                    }
                    String qResult = stringBuilder.toString();
                    Document dest = null;
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // Reject DOCTYPE declarations where the parser supports it
                    try
                    {
                        // Not every parser knows this feature; a ParserConfigurationException is
                        // ignored and parsing goes on with the remaining setting.
                        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    }
                    catch (ParserConfigurationException e)
                    {
                    }
                    dbFactory.setExpandEntityReferences(false);
                    try
                    {
                        DocumentBuilder parser = dbFactory.newDocumentBuilder();
                        // The text is turned back into bytes with the platform default charset
                        // before parsing.
                        dest = parser.parse(new ByteArrayInputStream(qResult.getBytes()));
                    }
                    catch (ParserConfigurationException e1)
                    {
                        // Each parse failure is printed and rethrown, so the generic catch below
                        // logs it and the task returns null.
                        e1.printStackTrace();
                        throw e1;
                    }
                    catch (SAXException e)
                    {
                        e.printStackTrace();
                        throw e;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        throw e;
                    }
                    // Both fields are written on this background thread; onPostExecute reads them
                    // after the task completes.
                    XMLWeatherParser weatherParser = new XMLWeatherParser();
                    // Both parsers receive the same document. If parsing failed above, the
                    // exception is rethrown before reaching them.
                    weather = weatherParser.getWeather(xPath, dest);

                    XMLWeatherForecastParser weatherForecastParser = new XMLWeatherForecastParser();
                    weatherForecast = weatherForecastParser.getForecastWeather(xPath, dest);

                    return weather;
                }
            }
            catch (UnknownHostException e)
            {
                // A host lookup failure is reported as no connection; the result stays null, so no
                // views are filled.
                altenor_appDelegate
                        .getAppDelegate()
                        .showToast(
                                "There is no Internet connection available.  Please turn on WiFi or Internet access and retry.",
                                Toast.LENGTH_LONG);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                altenor_appDelegate.writeException(e);
            }
            finally
            {
                // Runs after return too, releasing connections whether the request succeeded or
                // not.
                httpClient.getConnectionManager().shutdown();
            }
            // A null result makes onPostExecute skip all view updates but still dismiss the
            // dialog.
            return null;
        }

        /**
         * Runs on the UI thread; it fills the header from the passed Weather and the rows from the
         * weatherForecast field.
         */
        @Override
        protected void onPostExecute(Weather weather)
        {
            super.onPostExecute(weather);
            if (weather != null)
            {
                try
                {
                    // getWeatherIcon returns null for unknown conditions, which leaves this image
                    // empty.
                    image.setImageDrawable(getWeatherIcon(weather.currentCondition.getCondition()));

                    // String.valueOf turns a null city into the text "null" rather than throwing.
                    cityText.setText(new StringBuilder(String.valueOf(weather.location.getCity()))
                            .append(", ").append(weather.location.getCountry()).append(" Latitude(")
                            .append(weather.location.getLatitude()).append("), Longitude(")
                            .append(weather.location.getLongitude()).append(")").toString());

                    // The date shown comes from the device clock, not from the response.
                    dateText.setText("Date: " + new Date(System.currentTimeMillis()));

                    tempText.setText("Temperature: " + weather.temperature.getTemp());

                    conditionText.setText("Conditions: " + weather.currentCondition.getCondition());

                    humidityText.setText("Humidity: " + weather.currentCondition.getHumidity());

                    barometricPressureText.setText("Barometric Pressure: "
                            + weather.currentCondition.getPressure() + " mb");

                    windText.setText("Wind Speed: " + weather.wind.getSpeed() + " mph");

                    directionText.setText("Wind Direction: " + weather.wind.getDirection() + " ("
                            + weather.wind.getDegrees() + "°)");

                    // Fixed at ten to match the ten row and icon views; getForecast is called for
                    // indexes 0 to 9.
                    int numDays = 10;

                    String[] dayStrings = new String[] { "", "", "", "", "", "", "", "", "", "" };

                    Date currentDate = new Date(System.currentTimeMillis());

                    drawables.clear();

                    for (int i = 0; i < numDays; i++)
                    {
                        DayForecast dayForecast =
                                weatherForecast.getForecast(i);

                        // Day and night values are rounded before the unit is added: 71.6 gives
                        // "72°F" and 54.4 gives "54°F".
                        String tempHigh = String.valueOf(Math.round(dayForecast.forecastTemp.day));
                        tempHigh += "°F";
                        String tempLow = String.valueOf(Math.round(dayForecast.forecastTemp.night));
                        tempLow += "°F";

                        String condition =
                                dayForecast.weather.currentCondition.getCondition();

                        String humidity =
                                dayForecast.weather.currentCondition.getHumidity();
                        // The percent sign is appended to whatever text the parser returned,
                        // including an empty string.
                        humidity += "%";

                        String wind = dayForecast.weather.wind.getSpeed() + " mph";

                        String direction = dayForecast.weather.wind.getDirection() + " ("
                                + dayForecast.weather.wind.getDegrees() + "°)";

                        // Each row is dated i days from now at 86400000 ms per day; the largest
                        // offset, 9 days, is 777600000, which stays within int range.
                        long time = currentDate.getTime() + (86400000 * i);
                        Date newDate = new Date(time);
                        SimpleDateFormat dateFormat = new SimpleDateFormat();
                        // Quoted ',' is a literal comma; the pattern gives abbreviated weekday and
                        // month, two-digit day and four-digit year.
                        dateFormat.applyPattern("EEE MMM dd',' yyyy");
                        String date = dateFormat.format(newDate);

                        // Line layout: date, then Conditions, High, Low, Humidity, Wind and
                        // Direction labels, each followed by its value.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(date);
                        buffer.append(" Conditions: ");
                        buffer.append(condition);
                        buffer.append(" High: ");
                        buffer.append(tempHigh);
                        buffer.append(" Low: ");
                        buffer.append(tempLow);
                        buffer.append(" Humidity: ");
                        buffer.append(humidity);
                        buffer.append(" Wind: ");
                        buffer.append(wind);
                        buffer.append(" Direction: ");
                        buffer.append(direction);

                        dayStrings[i] = buffer.toString();

                        // Icons are added in the same order as dayStrings, so index i matches row
                        // i.
                        drawables.add(getWeatherIcon(condition));
                    }

                    // After clear and ten adds, indexes 0 to 9 exist; null entries just clear the
                    // icon.
                    icon1.setImageDrawable(drawables.get(0));
                    icon2.setImageDrawable(drawables.get(1));
                    icon3.setImageDrawable(drawables.get(2));
                    icon4.setImageDrawable(drawables.get(3));
                    icon5.setImageDrawable(drawables.get(4));
                    icon6.setImageDrawable(drawables.get(5));
                    icon7.setImageDrawable(drawables.get(6));
                    icon8.setImageDrawable(drawables.get(7));
                    icon9.setImageDrawable(drawables.get(8));
                    icon10.setImageDrawable(drawables.get(9));

                    day1.setText(dayStrings[0]);
                    day2.setText(dayStrings[1]);
                    day3.setText(dayStrings[2]);
                    day4.setText(dayStrings[3]);
                    day5.setText(dayStrings[4]);
                    day6.setText(dayStrings[5]);
                    day7.setText(dayStrings[6]);
                    day8.setText(dayStrings[7]);
                    day9.setText(dayStrings[8]);
                    day10.setText(dayStrings[9]);
                }
                catch (Exception e)
                {
                    // An exception partway leaves the views set before it updated and later ones
                    // untouched.
                    altenor_appDelegate.writeException(e);
                }
            }
            // Reached whether weather was null or an exception was caught, so the spinner is
            // always dismissed.
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    /**
     * Maps a condition string to a drawable by exact, case-sensitive comparison; null input or any
     * unlisted text returns null.
     */
    public Drawable getWeatherIcon(String name)
    {
        Drawable drawable = null;
        if (name != null)
        {
            if (name.equals(CLEAR))
            {
                drawable = getResources().getDrawable(R.drawable.nt_clear);
            }
            else if (name.equals(PARTLY_CLOUDY))
            {
                drawable = getResources().getDrawable(R.drawable.nt_partlycloudy);
            }
            else if (name.equals(CLOUDY))
            {
                drawable = getResources().getDrawable(R.drawable.nt_cloudy);
            }
            else if (name.equals(MOSTLY_CLOUDY))
            {
                drawable = getResources().getDrawable(R.drawable.nt_mostlycloudy);
            }
            else if (name.equals(CHANCE_OF_A_THUNDERSTORM))
            {
                drawable = getResources().getDrawable(R.drawable.chancetstorms);
            }
            else if (name.equals(THUNDERSTORM))
            {
                drawable = getResources().getDrawable(R.drawable.tstorms);
            }
        }
        return drawable;
    }

}
