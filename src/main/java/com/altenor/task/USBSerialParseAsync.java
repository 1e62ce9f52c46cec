/*
 * Turns one comma-separated sensor packet into stored, and when enabled uploaded, impact records
 * on a background thread. doInBackground runs parsePacket, which trims and logs the text, drops
 * anything that does not split into exactly 124 fields, then decodes it with a HexParser and logs
 * the header and XYZ samples. storePackets finds or creates the athlete for the serial number,
 * builds per-sample acceleration records, the impact analysis and a heat record that share one id
 * from makeUniqueId, and passes them to the roster, histogram and notification service. It then
 * either posts everything through sendBiometricImpactNewFullPacket or keeps it as a local update.
 */
package com.altenor.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altenor.conversion.HexParser;
import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.PacketParserUtil;
import com.altenor.util.TeamRosterManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Background task that handles one comma-separated text packet from a AlteNor sensor. It parses
 * the packet, builds the impact analysis, stores the results and uploads them when uploads are
 * enabled.
 */
public class USBSerialParseAsync extends AsyncTask<Object, Void, Void> {

    /**
     * Prefix for the packet log line, so entries from this task can be told apart in the shared
     * data log.
     */
    private static String activityName = "USBSerialParseAsync";
    /**
     * Builds the impact analysis from the acceleration list and supplies its creation date, so one
     * instance serves the whole storePackets run.
     */
    private PacketParserUtil packetParser = new PacketParserUtil();
    /**
     * Set only once parsePacket has accepted the field count; storePackets receives it as an
     * argument rather than reading this field.
     */
    private HexParser parser;
    /**
     * Raw packet text; parsePacket replaces it with its trimmed form before counting fields, so
     * later steps see the trimmed text.
     */
    private String data;

    /**
     * Keeps the packet as given; nothing is parsed until the task runs.
     */
    public USBSerialParseAsync(String data) {
        this.data = data;
    }

    /**
     * Ignores the execute arguments and works only on the packet passed to the constructor; any
     * exception from parsing is written to the app's exception log instead of ending the task, and
     * the task returns no result.
     */
    @Override
    protected Void doInBackground(Object... params) {
        try {
            this.parsePacket();
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
        return null;
    }


    // Parse the packet of data received from a AlteNor sensor
    public void parsePacket() {

        // Fetched from the app delegate inside the try, so a failure while fetching it is logged
        // like any other parse error.
        PrintWriter data_writer = null;
        try {
            // A null packet ends the task before anything is logged or counted.
            if (data == null) {
                return;
            }

            data_writer = altenor_appDelegate.getDataWriter();

            // Trimming first keeps leading or trailing whitespace and line endings out of both the
            // log line and the last field.
            data = data.trim();

            if (data_writer != null) {
                data_writer.println(activityName + ".updateReceivedData(byte[] data) received new packet with length[" + data.length() + "], packet:[" + data + "]");
                data_writer.flush();
            }
            // StringTokenizer skips empty tokens, so consecutive commas count as one separator;
            // for example "1,,2" counts as 2 fields, not 3.
            StringTokenizer tokenizer = new StringTokenizer(data, ",");
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                count += 1;
                tokenizer.nextToken();
            }

            // Any other field count is treated as a partial packet: it is logged and dropped, and
            // nothing reaches the parser or the database.
            if (count != 124) {

                if (data != null) {
                    data_writer.println("Received data packet fragment with length: " + data.length() + " and data [" + data + "]");
                    data_writer.println("Assigning data packet fragment with the new value...");
                    data_writer.flush();
                }

                return;
            }
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
            return;
        }

        try {
            // A fresh parser per packet, so no decoded values carry over from an earlier packet.
            parser = new HexParser();
            parser.parseDataText(data.getBytes());

            // Counted only after the text has decoded without an exception, so rejected fragments
            // never raise the analysis count.
            altenor_appDelegate.getAppDelegate().incrementAnalysisCount();

            String packetStringLog = (Calendar.getInstance().getTime().toString() + " - AlteNor packet bitwise well-formed packet:  " +
                    "ProductType: " + parser.getProductType() +
                    ", FirmwareNumber: " + parser.getFirmwareNumber() +
                    ", PacketType: " + parser.getPacketType() +
                    ", SerialNumber: " + parser.getSerialNumber() +
                    ", Temperature: " + parser.getTemperature() +
                    ", Battery Life: " + parser.getBatteryLife());
            data_writer.println(packetStringLog);

            // Each row holds one sample, with X, Y and Z at indexes 0, 1 and 2; the same row count
            // later decides how many acceleration records are built.
            double[][] xyzPoints = parser.getXyzPoints();
            for (int i = 0; i < xyzPoints.length; i++) {
                packetStringLog = "AlteNor packet XYZ[" + i + "] values: X: " + xyzPoints[i][0] +
                        ", Y: " + xyzPoints[i][1] +
                        ", Z: " + xyzPoints[i][2];
                data_writer.println(packetStringLog);
            }

            data_writer.println(Calendar.getInstance().getTime().toString() + " AlteNor sensor well-formed packet parsed successfully.");
            data_writer.flush();

            // Storage runs only after the full decode and logging have succeeded; an exception
            // from storePackets itself is caught and logged there, not in the handler below.
            this.storePackets(parser);

        } catch (Exception e) {
            // If exception is handled print out packet data for review.
            try {
                // The raw packet is logged together with the exception so the failing input can be
                // seen; a failure while writing that log is caught separately and logged as well.
                if (data_writer != null) {
                    data_writer.println("Exception thrown while parsing well-formed AlteNor sensor packet with accurate number of values (125): " + new String(data));
                    data_writer.flush();
                    altenor_appDelegate.writeException(e);
                }
            } catch (Exception writeException) {
                altenor_appDelegate.writeException(writeException);
            }
        }

    }


    // Store the packets to be updated on the database
    public void storePackets(HexParser parser) {
        // Links the decoded packet to an athlete and persists it. A serial number with no roster
        // entry gets a new athlete plus default profile, sport and hybrid preference rows under
        // the default team. The samples become acceleration records and an analysis, which are
        // logged, added to the roster and pushed to histogram, notifications and toast. Upload
        // mode decides between posting to the server and storing locally. Every exception ends the
        // method and is written to the exception log.
        PrintWriter data_writer = null;
        data_writer = altenor_appDelegate.getDataWriter();
        altenor_appDelegate app = altenor_appDelegate.getAppDelegate();
        // Set once this call created a new athlete; it later forces a cloud sync and makes the
        // stored update carry a null athlete.
        boolean createdAthleteForSensor = false;
        // Stays null for an athlete already on the roster, which is how the heat branch below
        // tells a known sensor from a new one.
        BiometricSportPreferences bsp = null;
        try {
            String athleteSerialNumber = parser.getSerialNumber();
            try {
                // Round-trips the serial through Long to drop leading zeros, so "000123" becomes
                // "123"; text that is not a number is logged and kept as received.
                Long in = Long.valueOf(athleteSerialNumber);
                athleteSerialNumber = in.toString();
            } catch (Exception formatException) {
                altenor_appDelegate.writeException(formatException);
            }
            TeamRosterManager teamRoster = altenor_appDelegate.getTeamRoster();

            Athlete athleteUpdate = teamRoster.hasAthlete(athleteSerialNumber);

            AthleteUpdate update = null;
            byte type;

            // No roster entry for this serial: each new row is stored before the impact data, so
            // the athlete and its sensor exist when the analysis is added.
            if (athleteUpdate == null) {
                athleteUpdate = new Athlete();
                athleteUpdate.setTeamName(teamRoster.getDefaultTeam().getTeamName());
                athleteUpdate.setSerialNumber(athleteSerialNumber);

                altenor_appDelegate.getDatabaseTaskService().storeUpdate(athleteUpdate);

                BiometricProfile sensor = new BiometricProfile();
                sensor.setSerialNumber(athleteSerialNumber);
                sensor.setBatteryLife(parser.getBatteryLife());
                sensor.setFirmwareNumber(parser.getFirmwareNumber());
                sensor.setPacketType(parser.getPacketType());

                altenor_appDelegate.getDatabaseTaskService().storeUpdate(sensor);

                bsp = new BiometricSportPreferences();
                bsp.setSerialNumber(athleteSerialNumber);

                altenor_appDelegate.getDatabaseTaskService().storeUpdate(bsp);

                BiometricHybridPreferences hp = new BiometricHybridPreferences();
                hp.setSerialNumber(athleteSerialNumber);

                altenor_appDelegate.getDatabaseTaskService().storeUpdate(hp);

                createdAthleteForSensor = true;

                // Type 0 marks an update for a newly created athlete, 2 one for an athlete already
                // on the roster.
                type = 0;

            } else {

                type = 2;
            }

            int dataPoints = parser.getXyzPoints().length;
            BiometricAcceleration accelerationData = null;
            ArrayList<BiometricAcceleration> accelerationDataList = new ArrayList<BiometricAcceleration>();
            double timeDelta = 0.001;

            for (int i = 0; i < dataPoints; i++) {
                // Each record is built from the parser's sample at index i, and its sequence id
                // keeps that index so the original order survives later sorting or storage.
                accelerationData = new BiometricAcceleration(parser, i);
                accelerationData.setSequenceId(i);

                accelerationDataList.add(accelerationData);

            }

            // Update the timeDelta for the full analysis based on a 1000 Hz or 400 Hz sampling rate
            if (parser.getPacketType() < 6) {
                // 0.0025 s is one sample at 400 Hz, against the default 0.001 s at 1000 Hz; only
                // packet types below 6 use the slower rate.
                timeDelta = 0.0025;
            }

            BiometricImpactAnalysis analysis = packetParser.createAnalysis(accelerationDataList, timeDelta);
            analysis.setSerialNumber(athleteSerialNumber);
            analysis.setCreatedDate(packetParser.getCreatedDateGMT());
            // The id is derived from the serial and the analysis date, so it has to be built after
            // both are set on the analysis.
            String packetId = makeUniqueId(analysis.getSerialNumber(), analysis.getCreatedDate());
            analysis.setPacketId(packetId);

            // Every acceleration record takes the packet id, serial and date of the analysis,
            // tying all samples of this packet to that analysis row.
            for (int j = 0; j < accelerationDataList.size(); j++) {
                BiometricAcceleration ba = accelerationDataList.get(j);
                ba.setPacketId(packetId);
                ba.setSerialNumber(athleteSerialNumber);
                ba.setCreatedDate(analysis.getCreatedDate());
            }

            // Determine the current temperature and heat threshold
            BiometricHeat biometricHeat = new BiometricHeat();
            biometricHeat.setPacketId(packetId);
            biometricHeat.setSerialNumber(athleteSerialNumber);
            biometricHeat.setCreatedDate(analysis.getCreatedDate());
            double currentTemperature = parser.getTemperature();
            biometricHeat.setCurrentTemperature(currentTemperature);

            // Set the heat risk level specific to global preferences if set
            if (altenor_appDelegate.getConfiguration().getUseGlobalPreferences()) {
                // With global preferences switched on, their heat threshold applies to every
                // sensor and per-athlete preferences are not read.
                biometricHeat.setCurrentTemperatureRiskLevel(altenor_appDelegate.getGlobalPreferences().getHeatThreshold());
            } else {
                // For a known sensor use the stored sport preferences for temperature
                if (bsp == null) {
                    // Only a known athlete reaches this lookup, which reads the stored sport
                    // preferences by the serial as decoded, before leading zeros were dropped; for
                    // a newly created athlete no risk level is set here.
                    biometricHeat.setCurrentTemperatureRiskLevel(altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(parser.getSerialNumber()).getHeatThreshold());
                }
            }

            data_writer.println(Calendar.getInstance().getTime().toString() + " - AlteNor Full Impact Analysis: ");
            data_writer.println("BiometricImpactAnalysis - packetId=" + analysis.getPacketId());
            data_writer.println("BiometricImpactAnalysis - tbiRiskAssessment=" + analysis.getTbiRiskAssessment());
            data_writer.println("BiometricImpactAnalysis - numberOfSamplePoints=" + analysis.getNumberOfSamplePoints() + ", timeDelta=" + analysis.getTimeDelta());
            data_writer.println("BiometricImpactAnalysis - sumLinearForce=" + analysis.getSumLinearForce());
            data_writer.println("BiometricImpactAnalysis - averageLinearForce=" + analysis.getAverageLinearForce());
            data_writer.println("BiometricImpactAnalysis - maxLinearForce=" + analysis.getMaxLinearForce());
            data_writer.println("BiometricImpactAnalysis - sumRotation=" + analysis.getSumRotation());
            data_writer.println("BiometricImpactAnalysis - averageRotation=" + analysis.getAverageRotation());
            data_writer.println("BiometricImpactAnalysis - maxRotation=" + analysis.getMaxRotation());
            data_writer.println("BiometricImpactAnalysis - sumAngularVelocity=" + analysis.getSumAngularVelocity());
            data_writer.println("BiometricImpactAnalysis - averageAngularVelocity=" + analysis.getAverageAngularVelocity());
            data_writer.println("BiometricImpactAnalysis - maxAngularVelocity=" + analysis.getMaxAngularVelocity());
            data_writer.println("BiometricImpactAnalysis - sumAngularAcceleration=" + analysis.getSumAngularAcceleration());
            data_writer.println("BiometricImpactAnalysis - averageAngularAcceleration=" + analysis.getAverageAngularAcceleration());
            data_writer.println("BiometricImpactAnalysis - maxAngularAcceleration=" + analysis.getMaxAngularAcceleration());
            data_writer.println("BiometricImpactAnalysis - impactAngularResultant=" + analysis.getImpactAngularResultant());

            // Each list collects one metric across all samples so the log gets one line per metric
            // instead of one per sample.
            ArrayList<Double> linearForceArray = new ArrayList<Double>();
            ArrayList<Double> rotationArray = new ArrayList<Double>();
            ArrayList<Double> velocityArray = new ArrayList<Double>();
            ArrayList<Double> accelerationArray = new ArrayList<Double>();
            ArrayList<Double> upDownHeadingArray = new ArrayList<Double>();
            ArrayList<Double> leftRightHeadingArray = new ArrayList<Double>();
            ArrayList<Double> toFromHeadingArray = new ArrayList<Double>();

            for (int k = 0; k < accelerationDataList.size(); k++) {
                BiometricAcceleration ba = accelerationDataList.get(k);

                linearForceArray.add(ba.getLinearForce());
                rotationArray.add(ba.getRotationalForce());
                velocityArray.add(ba.getAngularVelocity());
                accelerationArray.add(ba.getAngularAcceleration());
                upDownHeadingArray.add(ba.getUpDownHeading());
                leftRightHeadingArray.add(ba.getLeftRightHeading());
                toFromHeadingArray.add(ba.getToFromHeading());

            }

            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - linearForce=" + linearForceArray.toString());
            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - rotation=" + rotationArray.toString());
            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - velocity=" + velocityArray.toString());
            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - acceleration=" + accelerationArray.toString());
            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - upDownHeading=" + upDownHeadingArray.toString());
            data_writer.println("BiometricAcceleration[" + analysis.getPacketId() + "] - leftRightHeading=" + leftRightHeadingArray.toString());
            data_writer.println("BiometricHeat - currentTemperature=" + biometricHeat.getCurrentTemperature());

            data_writer.flush();

            // addAthlete returns the update object that the histogram, notifications and storage
            // below all share.
            update = teamRoster.addAthlete(athleteUpdate, accelerationDataList, analysis, biometricHeat, true);
            // A type of 1 set by the roster is kept; any other value is replaced with the
            // new-or-known type chosen above.
            if (update.getType() != 1) {
                update.setType(type);
            }

            // Add point data to the histogram and notifications
            if (app.getHistogram() != null) {
                app.getHistogram().updateHistogram(update);
            }

            // Add to notification queue for the notification service
            altenor_appDelegate.getNotificationTaskService().sendNotifications(update);

            if (altenor_appDelegate.getConfiguration().getLocalNotifications()) {
                StringBuffer sb = new StringBuffer();

                // A number of -1 marks an athlete with no roster details, so the message names the
                // sensor serial instead of name and position.
                if (athleteUpdate.getNumber().intValue() != -1) {
                    sb.append("Received Biometric Packet for ");
                    sb.append(athleteUpdate.getFirstName());
                    sb.append(" ");
                    sb.append(athleteUpdate.getLastName());
                    sb.append(" #");
                    sb.append(athleteUpdate.getNumber());
                    sb.append(", Position: ");
                    sb.append(athleteUpdate.getPosition());
                } else {
                    sb.append("Received Biometric Packet for Unassigned Athlete with AlteNor ID #");
                    sb.append(athleteUpdate.getSerialNumber());
                }

                // Toasts must be shown on the UI thread, so the message is posted to the host
                // activity; with no host activity it is dropped.
                if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
                    final String temp = sb.toString();
                    altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
                        public void run() {
                            altenor_appDelegate.getAppDelegate().showToast(temp, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            // Read before this packet is stored, so it counts only updates still waiting from
            // earlier packets.
            int count = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects().size();
            if (altenor_appDelegate.getConfiguration().getUploadOverWifi() || altenor_appDelegate.getConfiguration().getUploadOverCellular()) {
                // A new athlete or any pending local updates trigger a full sync on the app's
                // database executor, apart from the single-packet post that follows.
                if (createdAthleteForSensor || count > 0) {
                    // Synchronize the database
                    CloudSyncFullAsync cloudSync = new CloudSyncFullAsync(
                            altenor_appDelegate.getContext(), altenor_appDelegate.getUser_2(), true);
                    cloudSync.executeOnExecutor(app.getDatabaseExecutor());
                }

                // A null status means the packet did not reach the server, either after a failure
                // or a "-1" reply, so the data is stored as a local update instead of a server
                // update.
                String status = this.sendBiometricImpactNewFullPacket(parser, update, analysis, accelerationDataList, biometricHeat);
                if (status == null || status == "-1") {
                    // For a newly created athlete the athlete argument is null, since its row was
                    // already stored above.
                    if (createdAthleteForSensor) {
                        altenor_appDelegate.getDatabaseTaskService().storeUpdate(null, parser, update, analysis, accelerationDataList, biometricHeat);
                    } else {
                        altenor_appDelegate.getDatabaseTaskService().storeUpdate(athleteUpdate, parser, update, analysis, accelerationDataList, biometricHeat);
                    }
                } else {
                    if (createdAthleteForSensor) {
                        altenor_appDelegate.getDatabaseTaskService().storeServerUpdate(null, parser, update, analysis, accelerationDataList, biometricHeat);
                    } else {
                        altenor_appDelegate.getDatabaseTaskService().storeServerUpdate(athleteUpdate, parser, update, analysis, accelerationDataList, biometricHeat);
                    }
                }


            } else {
                // With both upload options off, every packet is only kept locally.
                if (createdAthleteForSensor) {
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(null, parser, update, analysis, accelerationDataList, biometricHeat);
                } else {
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(athleteUpdate, parser, update, analysis, accelerationDataList, biometricHeat);
                }
            }

            // The three counts go to standard output only, as a record of local, server and total
            // impacts after this packet.
            int localImpactCount = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects().size();
            System.out.println("Loaded " + localImpactCount + " local impacts...");

            int serverImpactCount = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getServerUpdateObjects().size();
            System.out.println("Loaded " + serverImpactCount + " server impacts...");

            int totalImpactCount = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size();
            System.out.println("Loaded " + totalImpactCount + " total impacts...");

        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }

    /**
     * Builds a 36-character id from the serial and the date in epoch milliseconds, returning null
     * if either is null. Shorter inputs get zeros inserted between serial and time: serial "12345"
     * (5 characters) with a 13-digit time totals 18, so 18 zeros go between them for 5 + 18 + 13 =
     * 36. When serial plus time reach 36 or more, the joined text is cut to its first 36
     * characters, dropping trailing time digits first.
     */
    public String makeUniqueId(String serialNumber, Date createdDate) {
        String uniqueId = null;

        if (serialNumber != null && createdDate != null) {
            int snLength = serialNumber.length();
            String temp = String.valueOf(createdDate.getTime());
            int tempLength = temp.length();
            int snTestValue = snLength + tempLength;

            if (snTestValue < 36) {
                int padLength = 36 - snTestValue;

                StringBuilder sb = new StringBuilder();
                sb.append(serialNumber);
                for (int k = 0; k < padLength; k++) {
                    sb.append("0");
                }
                sb.append(temp);
                uniqueId = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(serialNumber);
                sb.append(temp);

                uniqueId = sb.toString().substring(0, 36);
            }
        }

        return uniqueId;
    }

    // Send the new full biometric impact assessment packet to the cloud
    public String sendBiometricImpactNewFullPacket(HexParser parser, AthleteUpdate update, BiometricImpactAnalysis impactAssessment, ArrayList<BiometricAcceleration> accelerationDataList, BiometricHeat biometricHeat) {

        // Posts the athlete, a fresh sensor profile, the analysis, each acceleration record and
        // the heat record as one JSON string array with basic authentication from the app user. It
        // returns the response body, or null when the body is "-1", the request fails or any
        // exception occurs. A ResourceAccessException, such as a timeout or no network, also
        // raises a long toast when local notifications are enabled and a host activity exists.
        try {
            // Index 0 holds the athlete, 1 the sensor, 2 the analysis, 3 through 41 the
            // acceleration records and 42 the heat record, so the layout leaves room for 39
            // samples.
            String[] jsonArray = new String[42 + 1]; // Send the athlete too for complete all in one

            jsonArray[0] = update.getAthlete().toString();

            // Create the sensor object
            BiometricProfile sensor = new BiometricProfile();
            // The profile is rebuilt from the current packet, so the server receives this packet's
            // battery life, firmware and packet type rather than stored values.
            sensor.setSerialNumber(impactAssessment.getSerialNumber());
            sensor.setBatteryLife(parser.getBatteryLife());
            sensor.setFirmwareNumber(parser.getFirmwareNumber());
            sensor.setPacketType(parser.getPacketType());

            jsonArray[1] = sensor.toString();

            jsonArray[2] = impactAssessment.toString();

            for (int j = 0; j < accelerationDataList.size(); j++) {
                BiometricAcceleration ba = accelerationDataList.get(j);
                jsonArray[j + 3] = ba.toString();
            }

            jsonArray[42] = biometricHeat.toString();

            HttpAuthentication authHeader = new HttpBasicAuthentication(altenor_appDelegate.getUser_2().getUsername(), altenor_appDelegate.getUser_2().getPassword());
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAuthorization(authHeader);
            requestHeaders.setContentType(new MediaType("application", "json"));

            HttpEntity<String[]> requestEntity = new HttpEntity<String[]>(jsonArray, requestHeaders);

            RestTemplate restTemplate = new RestTemplate();
            HttpComponentsClientHttpRequestFactory requestFactory = new
                    HttpComponentsClientHttpRequestFactory();
            requestFactory.setReadTimeout(120000); // In milliseconds: 2 minutes
            requestFactory.setConnectTimeout(120000);
            restTemplate.setRequestFactory(requestFactory);
            // The JSON and string converters are added after the defaults, and the String response
            // type lets the body come back as plain text.
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

            // The endpoint can be overridden with the altenor.cloud.packet.url system property;
            // otherwise the built-in default is used.
            ResponseEntity<String> response = restTemplate.exchange(System.getProperty("altenor.cloud.packet.url", "https://api.example/AlteNorOnline/webresources/com.archetype.altenor.domain.biometricimpactfullpacket"), HttpMethod.POST, requestEntity, String.class);
            String result = response.getBody().toString();
            // A "-1" body falls through to the final return, so the caller gets null just as for a
            // failed request.
            if (!result.equals("-1")) {
                return result;
            }
        } catch (ResourceAccessException rae) {

            StringBuffer sb = new StringBuffer();
            Athlete athlete = update.getAthlete();
            // The same -1 athlete number rule as the success toast chooses between naming the
            // athlete and naming the sensor serial.
            if (athlete.getNumber().intValue() != -1) {
                sb.append("Could not Send Last Impact for Athlete ");
                sb.append(athlete.getFirstName());
                sb.append(" ");
                sb.append(athlete.getLastName());
                sb.append(" #");
                sb.append(athlete.getNumber());
                sb.append(", Position: ");
                sb.append(athlete.getPosition());
                sb.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
            } else {
                sb.append("Could not Send Last Impact for Athlete with AlteNor ID #");
                sb.append(athlete.getSerialNumber());
                sb.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
            }

            if (altenor_appDelegate.getConfiguration().getLocalNotifications()) {

                if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
                    final String msg = sb.toString();
                    altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
                        public void run() {
                            altenor_appDelegate.getAppDelegate().showToast(msg, Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any other failure, including a non-success HTTP status, is only logged and also ends
            // with a null return.
            altenor_appDelegate.writeException(e);
        }

        return null;
    }
}
