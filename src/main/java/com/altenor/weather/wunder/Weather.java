package com.altenor.weather.wunder;

/**
 * One weather reading, either the current conditions (XMLWeatherParser) or one forecast day
 * (DayForecast). The parts are created with the Weather, so the parsers can fill them at once;
 * location stays null until both coordinates have parsed.
 */
public class Weather {

    public Location location;
    public CurrentCondition currentCondition = new CurrentCondition();
    public Temperature temperature = new Temperature();
    public Wind wind = new Wind();
    public Clouds clouds = new Clouds();
    public byte[] iconData;

    /**
     * Station (or forecast time zone), condition text, icon URL, humidity and pressure in mb.
     */
    public class CurrentCondition {
        private String weatherId;
        private String descr;
        private String condition;
        private String icon;
        private String humidity;
        private int pressure;

        public String getWeatherId() {
            return weatherId;
        }
        public void setWeatherId(String weatherId) {
            this.weatherId = weatherId;
        }
        public String getDescr() {
            return descr;
        }
        public void setDescr(String descr) {
            this.descr = descr;
        }
        public String getCondition() {
            return condition;
        }
        public void setCondition(String condition) {
            this.condition = condition;
        }
        public String getIcon() {
            return icon;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getHumidity() {
            return humidity;
        }
        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }
        public int getPressure() {
            return pressure;
        }
        public void setPressure(int pressure) {
            this.pressure = pressure;
        }
    }

    /**
     * The temperature as the service writes it, for example "66.3 F (19.1 C)".
     */
    public class Temperature {
        private String temp;

        public String getTemp() {
            return temp;
        }
        public void setTemp(String temp) {
            this.temp = temp;
        }
    }

    /**
     * Speed in mph, direction in degrees and as compass text.
     */
    public class Wind {
        private float speed;
        private float degrees;
        private String direction;

        public float getSpeed() {
            return speed;
        }
        public void setSpeed(float speed) {
            this.speed = speed;
        }
        public float getDegrees() {
            return degrees;
        }
        public void setDegrees(float degrees) {
            this.degrees = degrees;
        }
        public String getDirection() {
            return direction;
        }
        public void setDirection(String direction) {
            this.direction = direction;
        }
    }

    /**
     * XMLWeatherParser fills this from the solar radiation value.
     */
    public class Clouds {
        private float perc;

        public float getPerc() {
            return perc;
        }
        public void setPerc(float perc) {
            this.perc = perc;
        }
    }
}
