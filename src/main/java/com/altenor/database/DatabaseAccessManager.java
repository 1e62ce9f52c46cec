/*
 * Persists data in three text files under one directory: a local and a server impact database,
 * which hold analysis, acceleration and heat records appended back to back, and a configuration
 * file of domain objects, each written as its toString() text followed by endBytes. Configuration
 * reads search an in-memory mirror, configBuffer, which the config write methods update alongside
 * the file. loadImpacts and loadServerImpacts scan an impact file in blocks, split it at analysis
 * headers and pass each packet to checkPacketStructure, which records the byte offsets of accepted
 * packets in an AthleteUpdate for indexed reads. Streams open lazily, so a close/open pair
 * restarts at offset zero.
 */
package com.altenor.database;

import android.os.Handler;

import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.Role;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.domain.TbiCase;
import com.altenor.domain.Team;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;
import com.altenor.task.BaseProgressAsync;
import com.altenor.util.AthleteUpdate;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * An instance owns its three RandomAccessFile streams and keeps them open between calls; close()
 * releases all of them, and a stream that was closed is reopened on demand by the matching open
 * method.
 */
public class DatabaseAccessManager {
   
   private int mProgressStatus = 0;   
   
   private Handler mHandler = new Handler();
   
   /**
    * Results returned by checkPacketStructure; loadServerImpacts compares the result against PASS,
    * while loadImpacts ignores the returned value.
    */
   private final static byte
       PASS = 0,
       FAIL = 1;
   
   private final static int
       MAX_PROGRESS = 100,
       PROGRESS = 1,
       DATABASE_VERSION = 3;

   /**
    * Each name is appended to path with no separator added, so the path given to the first
    * constructor must already end with one, e.g. "/files/" rather than "/files".
    */
   private final static String
       DATABASE_NAME = "AlteNorDatabase.db",
       CONFIGURATION_NAME = "AlteNorConfiguration.db",
       SERVER_DATABASE_NAME = "AlteNorServerDatabase.db";
   
   /**
    * Directory prefix supplied to the first constructor; the second constructor leaves it null.
    */
   private String path;
   
   /**
    * Full file paths; the first constructor sets all three, the second sets only databaseLocation
    * or configLocation, depending on its flag.
    */
   private String databaseLocation;
   private String configLocation;
   private String serverDatabaseLocation;
   
   private File databaseFile;
   /**
    * Streams are null while closed; the open methods create one only when the field is null, so a
    * non-null stream keeps its file pointer from one call to the next.
    */
   private RandomAccessFile databaseStream;
   private File configFile;
   private RandomAccessFile configStream;
   /**
    * In-memory copy of the configuration file text. Every config lookup searches this string
    * rather than the file, so text written to the file by other means is not seen until the buffer
    * is reloaded by loadConfigFile or a new instance.
    */
   private String configBuffer;
   private File serverDatabaseFile;
   private RandomAccessFile serverDatabaseStream;
   
   private int databaseFileIndex = 0;
   private int serverDatabaseFileIndex = 0;
   
   /**
    * Headers that begin each serialized impact record; the block scanners, checkPacketStructure
    * and the accelerations reader split text wherever these occur.
    */
   private String analysisSearchString = "BiometricImpactAnalysis [";
   private String accelSearchString = "BiometricAcceleration [";
   private String heatSearchString = "BiometricHeat [";
   /**
    * checkPacketStructure overwrites analysis and heat with each packet it parses, so after a scan
    * they hold the last packet parsed.
    */
   private BiometricImpactAnalysis analysis = null;
   private AthleteUpdate update = null;
   private BiometricHeat heat = null;
   
   /**
    * Filled afresh by loadImpacts and loadServerImpacts; updateFullPacket and
    * updateFullPacketLocalServerDatabase append to these lists, so a loader or a setter must have
    * created them first.
    */
   private ArrayList<AthleteUpdate> localUpdateObjects;
   private ArrayList<AthleteUpdate> serverUpdateObjects;
   
   private ArrayList<AthleteUpdate> localAthleteUpdates;
   
   private transient boolean initialised = Boolean.FALSE;
   
   /**
    * Static, so the three sync flags are shared by every instance in the process; this class only
    * stores and returns them.
    */
   private static boolean isDatabaseSynchronized = false;
   private static boolean isConfigSynchronized = false;
   private static boolean isServerDatabaseSynchronized = false;
   
   /**
    * Terminator written after each record. The literal 5 used as endBytesLength throughout equals
    * its length (four bar and bracket characters plus the newline), so the two must change
    * together.
    */
   public static String endBytes = "|]|]\n";

   /**
    * Creates the directory and any missing files, then opens all three files in "rws" mode, in
    * which every write is pushed synchronously to storage together with file metadata. Any
    * exception is passed to writeException and stops the remaining steps, leaving the later fields
    * null.
    */
   public DatabaseAccessManager(String path) {
      this.path = path;
      
      databaseLocation = new StringBuilder().append(this.path).append(DATABASE_NAME).toString();
      configLocation = new StringBuilder().append(this.path).append(CONFIGURATION_NAME).toString();
      serverDatabaseLocation = new StringBuilder().append(this.path).append(SERVER_DATABASE_NAME).toString();
      
      try {
         // mkdirs also creates missing parent directories; its boolean result is not checked, so a
         // failure shows up as the exception from createNewFile below.
         File configDirectory = new File(this.path);
         if(!configDirectory.exists()) {
            configDirectory.mkdirs();
         }
         
         
         this.databaseFile = new File(databaseLocation);
         if(!this.databaseFile.exists()) {
            this.databaseFile.createNewFile();
         }
         this.databaseStream = new RandomAccessFile(this.databaseFile, "rws");
         
         this.configFile = new File(configLocation);
         if(!this.configFile.exists()) {
            this.configFile.createNewFile();
         }
         this.configStream = new RandomAccessFile(this.configFile, "rws");
         
         // Reads the whole config file into configBuffer using the platform default charset. After
         // a full read the stream's pointer sits at the end of the file, which is why storeConfig
         // and the append branches of the update methods write after the existing records.
         byte[] configBytes = new byte[(int) this.configStream.length()];
         this.configStream.read(configBytes);
         this.configBuffer = new String(configBytes);
         
         this.serverDatabaseFile = new File(serverDatabaseLocation);
         if(!this.serverDatabaseFile.exists()) {
            this.serverDatabaseFile.createNewFile();
         }
         this.serverDatabaseStream = new RandomAccessFile(this.serverDatabaseFile, "rws");
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Opens one explicitly named file, as the impact database when isDatabase is true or as the
    * configuration file otherwise. path and the other location fields are not set, and the fields
    * for the other kind of file stay null, so only methods for the chosen kind apply to this
    * instance.
    */
   public DatabaseAccessManager(String filename, Boolean isDatabase) {
      
      if(isDatabase) {
         databaseLocation = filename;
      } else {
         configLocation = filename;
      }
      
      try {
         if(isDatabase) {
            this.databaseFile = new File(databaseLocation);
            this.databaseStream = new RandomAccessFile(this.databaseFile, "rws");
            
            this.serverDatabaseFile = new File(serverDatabaseLocation);
            this.serverDatabaseStream = new RandomAccessFile(this.serverDatabaseFile, "rws");
         } else {
            this.configFile = new File(configLocation);
            this.configStream = new RandomAccessFile(this.configFile, "rws");
            
            // Same whole-file load into configBuffer as the first constructor, leaving the pointer
            // at the end of the file so later config writes append.
            byte[] configBytes = new byte[(int) this.configStream.length()];
            this.configStream.read(configBytes);
            this.configBuffer = new String(configBytes);
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   public RandomAccessFile getDatabaseStream() {
      return this.databaseStream;
   }
   
   /**
    * Replaces the reference only; the stream previously held is not closed here, so the caller
    * remains responsible for it.
    */
   public void setDatabaseStream(RandomAccessFile databaseStream) {
      this.databaseStream = databaseStream;
   }
   
   public RandomAccessFile getConfigStream() {
      return this.configStream;
   }
   
   public void setConfigStream(RandomAccessFile configStream) {
      this.configStream = configStream;
   }
   
   public RandomAccessFile getServerDatabaseStream() {
      return this.serverDatabaseStream;
   }
   
   public void setServerDatabaseStream(RandomAccessFile serverDatabaseStream) {
      this.serverDatabaseStream = serverDatabaseStream;
   }
   
   public String getDatabaseLocation() {
      return this.databaseLocation;
   }
   
   public void setDatabaseLocation(String databaseLocation) {
      this.databaseLocation = databaseLocation;
   }
   
   public File getDatabaseFile() {
      return this.databaseFile;
   }
   
   public void setDatabaseFile(File databaseFile) {
      this.databaseFile = databaseFile;
   }
   
   /**
    * Returns 0 when the stream is null or length() throws, so callers treat an unopened file the
    * same as an empty one.
    */
   public long getDatabaseFileLength() {
      long length = 0;
      
      try {
         length = this.databaseStream.length();
      } catch(Exception e) {
         ;
      }
      
      return length;
   }
   
   /**
    * Returns the bytes in [startIndex, endIndex) with every "NaN" rewritten as "0.0", or null when
    * the file is empty or the range is not inside it. Example: startIndex 100 and endIndex 160 on
    * a 500-byte file read 60 bytes from offset 100; endIndex 600 returns null.
    */
   public byte[] readDatabaseFromIndices(int startIndex, int endIndex) {
      byte[] bytes = null;
      
      try {
         // Closing then reopening gives a fresh stream, which also picks up a file that was
         // deleted and recreated since the last open; the seek below sets the actual read
         // position.
         closeDBStream();
         openDBStream();
         
         long streamLength = this.getDatabaseFileLength();
         if(streamLength > 0 && startIndex < endIndex && endIndex <= streamLength) {
            bytes = new byte[(endIndex - startIndex)];
            
            try {
               databaseStream.seek(startIndex);
               // If readFully fails, the exception is logged and the zero-filled array still goes
               // through the NaN pass and is returned.
               databaseStream.readFully(bytes);
            } catch(Exception e) {
               altenor_appDelegate.writeException(e);
            }
            
            String byteString = new String(bytes);
            
            int nanIndex1 = 0;
            int nanIndex2 = nanIndex1 + 3;
            // "NaN" and "0.0" are both three characters, so the substitution keeps every offset
            // unchanged and stored indexes stay valid; each pass removes one occurrence, since the
            // inserted digits cannot join neighbours into a new match. Example: "v=NaN,w=NaN"
            // becomes "v=0.0,w=0.0" after two passes.
            while(byteString.contains("NaN")) {
               nanIndex1 = byteString.indexOf("NaN", 0);
               nanIndex2 = nanIndex1 + 3;
               
               byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
            }
            
            // Re-encodes with the default charset; the array length matches the requested range
            // only while each byte decodes to one character.
            bytes = byteString.getBytes();
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return bytes;
   }
   
   
   /**
    * Same as getDatabaseFileLength for the server database stream: 0 when the stream is closed or
    * length() fails.
    */
   public long getServerDatabaseFileLength() {
      long length = 0;
      
      try {
         length = this.serverDatabaseStream.length();
      } catch(Exception e) {
         ;
      }
      
      return length;
   }
   
   public String getPath() {
      return this.path;
   }
   
   public void setPath(String path) {
      this.path = path;
   }
   
   /**
    * Rebuilds localUpdateObjects by scanning the whole database in 100 KiB blocks and returns it,
    * or null if the scan fails outside a block. Each block is decoded, prefixed with any
    * unfinished packet carried over from the previous block, and cut at analysis headers; each
    * packet goes to checkPacketStructure with its absolute file offset. task, when given, receives
    * bytes-read and total-size progress.
    */
   public ArrayList<AthleteUpdate> loadImpacts(BaseProgressAsync task) {
      localUpdateObjects = new ArrayList();
      try {
         // Close then open restarts the stream at offset zero; the reads below depend on that,
         // since they call readFully from the current position without seeking.
         closeDBStream();
         openDBStream();
         
         long streamLength = this.getDatabaseFileLength();
         if(streamLength > 0) {
            int blockCount = 1;
            boolean moreToRead = true;
            String trailingChars = null;
            
            final int BLOCK_SIZE = 100*1024;
            double bytesRead = 0;
            
            while(bytesRead < streamLength) {
               byte[] databaseBytes;
               
               // blockCount is incremented after use, so inside the loop body blockCount - 2 is
               // the zero-based number of the block just read, and BLOCK_SIZE times that is its
               // start offset.
               int endNextBlock = BLOCK_SIZE * blockCount++;
               if(streamLength < endNextBlock) {
                  // Example for a 250,000-byte file: blocks 1 and 2 read 102,400 bytes each; block
                  // 3 has endNextBlock 307,200, so lastBlockSize = 102,400 - 57,200 = 45,200,
                  // bytesRead reaches 250,000 and moreToRead turns false.
                  int lastBlockSize = (int) (BLOCK_SIZE - (endNextBlock - streamLength));
                  bytesRead += lastBlockSize;
                  databaseBytes = new byte[lastBlockSize];
                  databaseStream.readFully(databaseBytes, 0, lastBlockSize);
                  moreToRead = false;
               } else {
                  bytesRead += BLOCK_SIZE;
                  databaseBytes = new byte[BLOCK_SIZE];
                  databaseStream.readFully(databaseBytes, 0, BLOCK_SIZE);
               }
               
               // Decoding uses the default charset; the file offsets derived below from string
               // positions hold only while each byte maps to one character.
               String byteString = new String(databaseBytes);
               try {
                  int fileLocation;
                  // A packet cut by the previous block boundary is rejoined here. The joined
                  // string starts trailingChars.length() bytes before this block, so fileLocation
                  // is pulled back by that amount. Example: block 2 (start 102,400) with 300
                  // carried characters gives fileLocation 102,100.
                  if(trailingChars != null) {
                     byteString = new StringBuilder().append(trailingChars).append(byteString).toString();
                     int trailingCharOffset = trailingChars.length();
                     fileLocation = ((blockCount - 2) * BLOCK_SIZE) - trailingCharOffset;
                     trailingChars = null;
                  } else {
                     // With nothing carried, the string begins exactly at the block's start
                     // offset, e.g. 0 for the first block and 102,400 for the second.
                     fileLocation = (BLOCK_SIZE) * (blockCount - 2);
                  }
                  
                  // index2 stays -1 when no further analysis header is found
                  int index1 = byteString.indexOf(analysisSearchString, 0);
                  int index2 = -1;
                  
                  // Each pass takes the text from one analysis header up to the next as one
                  // packet; the last header in the string has no successor, so its packet is left
                  // for the code after the loop.
                  while(index1 != -1) {
                     index2 = byteString.indexOf(analysisSearchString, index1+1);
                     if(index1 != -1 && index2 != -1 && index1 < index2 && index2 < byteString.length()) {
                        String fullPacketString = byteString.substring(index1, index2);
                        // fileLocation + index1 is the packet's absolute offset, which
                        // checkPacketStructure adds to its packet-relative section offsets. The
                        // PASS or FAIL it returns is not used here, so a rejected packet is just
                        // skipped.
                        checkPacketStructure(fullPacketString, fileLocation + index1, localUpdateObjects);
                        
                        // Searching from index2 finds the header already located there, so the
                        // scan steps to the next packet; progress is reported only while another
                        // header remains in the string.
                        index1 = byteString.indexOf(analysisSearchString, index2);
                        if(index1 != -1 && task != null) {
                           Integer[] args = {Double.valueOf(bytesRead).intValue(), Double.valueOf(streamLength).intValue()};
                           task.publishProgressPercentage(args);
                        }
                     } else {
                        break;
                     }
                  }
                  
                  // In the final block the last header's text runs to end of file, so it is
                  // checked as the last packet; if it is incomplete, checkPacketStructure rejects
                  // it and nothing is added.
                  if(!moreToRead) {
                     if(index1 != -1 && index2 == -1) {
                        // might have a partial impact packet or a valid one
                        String fullPacketString = byteString.substring(index1, byteString.length());
                        checkPacketStructure(fullPacketString, fileLocation + index1, localUpdateObjects);
                     }
                  } else {
                     try {
                        // Otherwise the text from the last header onward is carried into the next
                        // block. If the block held no header at all, index1 is -1, substring
                        // throws, and the empty catch leaves trailingChars null, so nothing is
                        // carried.
                        trailingChars = byteString.substring(index1, byteString.length());
                     } catch(Exception e) {
                        ;
                     }
                  }
               } catch(Exception e) {
                  // An error inside one block is logged and the scan continues with the next
                  // block.
                  altenor_appDelegate.writeException(e);
               }
            }
         }
      } catch(Exception e) {
         // An I/O failure outside the block handling aborts the load and returns null, although
         // localUpdateObjects keeps whatever had been added to it before the failure.
         altenor_appDelegate.writeException(e);
         return null;
      }
      
      return localUpdateObjects;
   }
   
   /**
    * Validates one packet text that starts with an analysis header and, when it is well formed,
    * parses it and registers it with the team roster. A well-formed packet has an analysis
    * section, then exactly 39 acceleration sections, then a heat section running to the end of the
    * string. On acceptance the roster's AthleteUpdate gets section offsets made absolute by
    * fileLocation and is appended to updateObjects; the return value is PASS or FAIL.
    */
   protected byte checkPacketStructure(String byteString, int fileLocation, ArrayList<AthleteUpdate> updateObjects) {
      byte status = FAIL;
      
      if(byteString != null && byteString.length() > 0) {
         // the indices default to -1; a section that cannot be found marks the packet as incomplete
         int analysisStart = -1;
         int analysisStop = -1;
         int accelStart = -1;
         int accelStop = -1;
         int heatStart = -1;
         int heatStop = -1;
         
         int index1 = 0;
         int index2 = -1;

         // confirm that the packet contains analysis data
         index2 = byteString.indexOf(accelSearchString);
         analysisStart = index1;
         analysisStop = index2;
         accelStart = index2;
         if(index1 != -1 && index2 != -1 && index1 < index2 && index2 < byteString.length()) {
            String analysisString = byteString.substring(index1, index2);
            if(analysisString != null && analysisString.length() > 0) {
               // replace NaN values with 0.0
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(analysisString.contains("NaN")) {
                  nanIndex1 = analysisString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  analysisString = new StringBuilder().append(analysisString.substring(0, nanIndex1)).append("0.0").append(analysisString.substring(nanIndex2, analysisString.length())).toString();
               }
   
               // confirm that the packet contains the correct number of accelerations
               index1 = accelStart;
               ArrayList<String> tempUpdates = new ArrayList<String>();
               // heatStart is the first heat header anywhere in the packet; without one the packet
               // is treated as incomplete and FAIL is returned.
               heatStart = byteString.indexOf(heatSearchString);
               
               if(heatStart != -1) {
                  String tempAccel;
                  int accelStringLength = 0;
                  
                  // Splits the acceleration region into one piece per header: each piece runs to
                  // the next acceleration header, and the last one stops at heatStart, which also
                  // becomes accelStop.
                  while(index1 != -1) {
                     index2 = byteString.indexOf(accelSearchString, index1+1);
                     if(index1 != -1 && index2 != -1 && index1 < index2) {
                        tempAccel = byteString.substring(index1, index2);
                        
                        // replace NaN values with 0.0
                        nanIndex1 = 0;
                        nanIndex2 = nanIndex1 + 3;
                        while(tempAccel.contains("NaN")) {
                           nanIndex1 = tempAccel.indexOf("NaN", 0);
                           nanIndex2 = nanIndex1 + 3;
                           
                           tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                        }
   
                        // Lengths are summed after the NaN substitution, which keeps lengths, so
                        // the total still measures the original text.
                        accelStringLength += tempAccel.length();
                        tempUpdates.add(tempAccel);
                        index1 = index2;
                     } else {
                        tempAccel = byteString.substring(index1, heatStart);
                        
                        // replace NaN values with 0.0
                        nanIndex1 = 0;
                        nanIndex2 = nanIndex1 + 3;
                        while(tempAccel.contains("NaN")) {
                           nanIndex1 = tempAccel.indexOf("NaN", 0);
                           nanIndex2 = nanIndex1 + 3;
                           
                           tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                        }
   
                        accelStringLength += tempAccel.length();
                        tempUpdates.add(tempAccel);
                        accelStop = heatStart;
                        index1 = -1; // break loop
                     }
                  }
                              
                  // Two checks: there must be exactly 39 pieces, and their lengths must add up to
                  // accelStop - accelStart, so the pieces tile the region from the first
                  // acceleration header to the heat header. Example: accelStart 310 and heatStart
                  // 9,310 require 39 pieces totalling 9,000 characters.
                  if(tempUpdates.size() == 39 && (accelStop - accelStart) == accelStringLength) {
                     // confirm that the last structure is valid
                     heatStop = byteString.length();
                     String heatString = byteString.substring(heatStart, heatStop);
                     if(heatString != null && heatString.length() > 0) {
                        // replace NaN values with 0.0
                        nanIndex1 = 0;
                        nanIndex2 = nanIndex1 + 3;
                        while(heatString.contains("NaN")) {
                           nanIndex1 = heatString.indexOf("NaN", 0);
                           nanIndex2 = nanIndex1 + 3;
                           
                           heatString = new StringBuilder().append(heatString.substring(0, nanIndex1)).append("0.0").append(heatString.substring(nanIndex2, heatString.length())).toString();
                        }
   
                        // Only the analysis and heat sections are parsed; the acceleration pieces
                        // serve the checks above and their span is stored as offsets for
                        // getBiometricAccelerationsFromIndices.
                        analysis = new BiometricImpactAnalysis();
                        analysis.fromString(analysisString);
                        heat = new BiometricHeat();
                        heat.fromString(heatString);

                        // The roster is searched by the serial number parsed from the analysis; an
                        // unknown serial gets a new athlete on the default team.
                        Athlete athlete = altenor_appDelegate.getTeamRoster().hasAthlete(analysis.getSerialNumber());
                        
                        if(athlete == null) {
                           //generate unknown athlete
                           athlete = new Athlete();
                           // The new athlete is added to the roster and passed to
                           // getDatabaseTaskService().storeUpdate, and so is any profile or
                           // preference record missing for the serial.
                           athlete.setTeamName(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
                           athlete.setSerialNumber(analysis.getSerialNumber());
                           altenor_appDelegate.getTeamRoster().addAthlete(athlete);
                           altenor_appDelegate.getDatabaseTaskService().storeUpdate(athlete);
                           
                           // find/generate athlete's profile
                           BiometricProfile bioProfile = getBiometricProfile(athlete.getSerialNumber());
                           if(bioProfile == null) {
                              bioProfile = new BiometricProfile();
                              bioProfile.setSerialNumber(athlete.getSerialNumber());
                              
                              altenor_appDelegate.getDatabaseTaskService().storeUpdate(bioProfile);
                           }
                           
                           // find/generate athlete's sport preferences
                           BiometricSportPreferences bioSportPrefs = getBiometricSportPreferences(athlete.getSerialNumber());
                           if(bioSportPrefs == null) {
                              bioSportPrefs = new BiometricSportPreferences();
                              bioSportPrefs.setSerialNumber(athlete.getSerialNumber());
                              
                              altenor_appDelegate.getDatabaseTaskService().storeUpdate(bioSportPrefs);
                           }
                           
                           // find/generate athlete's hybrid preferences
                           BiometricHybridPreferences bioHybridPrefs = getBiometricHybridPreferences(athlete.getSerialNumber());
                           if(bioHybridPrefs == null) {
                              bioHybridPrefs = new BiometricHybridPreferences();
                              bioHybridPrefs.setSerialNumber(athlete.getSerialNumber());
                                 
                              altenor_appDelegate.getDatabaseTaskService().storeUpdate(bioHybridPrefs);
                           }
                        }
                        
                        // add the packet to the team roster
                        AthleteUpdate update = altenor_appDelegate.getTeamRoster().addAthlete(athlete, null, analysis, heat, false);
                        
                        if(update != null) {
                           // offset the packet indices by the block's file location
                           update.setAnalysisIndexes(new int[]{analysisStart + fileLocation, analysisStop + fileLocation});
                           update.setAccelIndexes(new int[]{accelStart + fileLocation, accelStop + fileLocation});
                           update.setHeatIndexes(new int[]{heatStart + fileLocation, heatStop + fileLocation});
                           
                           // add the athlete update object to the results
                           updateObjects.add(update);
                           status = PASS;
                        } else {
                           // check whether the athlete was added to the default team
                           if(athlete.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
                              status = FAIL;
                           } else {
                              status = PASS;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      
      return status;
   }
   
   /**
    * Same block scan as loadImpacts, applied to the server database and filling
    * serverUpdateObjects. It differs in two ways: progress is reported after every packet, and
    * errors inside a block are dropped without logging.
    */
   public ArrayList<AthleteUpdate> loadServerImpacts(BaseProgressAsync task) {
      serverUpdateObjects = new ArrayList();
      try {
         closeServerDatabaseStream();
         openServerDatabaseStream();
         
         long streamLength = this.getServerDatabaseFileLength();
         if(streamLength > 0) {
            int blockCount = 1;
            boolean moreToRead = true;
            String trailingChars = null;
            
            final int BLOCK_SIZE = 100*1024;
            double bytesRead = 0;
            
            while(bytesRead < streamLength) {
               byte[] databaseBytes;
               
               int endNextBlock = BLOCK_SIZE * blockCount++;
               if(streamLength < endNextBlock) {
                  int lastBlockSize = (int) (BLOCK_SIZE - (endNextBlock - streamLength));
                  bytesRead += lastBlockSize;
                  databaseBytes = new byte[lastBlockSize];
                  serverDatabaseStream.readFully(databaseBytes, 0, lastBlockSize);
                  moreToRead = false;
               } else {
                  bytesRead += BLOCK_SIZE;
                  databaseBytes = new byte[BLOCK_SIZE];
                  serverDatabaseStream.readFully(databaseBytes, 0, BLOCK_SIZE);
               }
               
               String byteString = new String(databaseBytes);
               
               try {
                  int fileLocation;
                  if(trailingChars != null) {
                     byteString = new StringBuilder().append(trailingChars).append(byteString).toString();
                     int trailingCharOffset = trailingChars.length();
                     fileLocation = ((blockCount - 2) * BLOCK_SIZE) - trailingCharOffset;
                     trailingChars = null;
                  } else {
                     fileLocation = (BLOCK_SIZE) * (blockCount - 2);
                  }
                  
                  // index2 stays -1 when no further analysis header is found
                  int index1 = byteString.indexOf(analysisSearchString, 0);
                  int index2 = -1;
                  
                  while(index1 != -1) {
                     index2 = byteString.indexOf(analysisSearchString, index1+1);
                     if(index1 != -1 && index2 != -1 && index1 < index2 && index2 < byteString.length()) {
                        String fullPacketString = byteString.substring(index1, index2);
                        // Either branch resumes at the header found at index2, because indexOf
                        // from index2 returns index2 itself; a FAIL packet adds nothing to
                        // serverUpdateObjects.
                        byte result = checkPacketStructure(fullPacketString, fileLocation + index1, serverUpdateObjects);
                        if(result == PASS) {
                           index1 = byteString.indexOf(analysisSearchString, index2);
                           if(index1 == -1) break;
                        } else {
                           index1 = index2;
                        }
                        
                        if(task != null) {
                           Integer[] args = {Double.valueOf(bytesRead).intValue(), Double.valueOf(streamLength).intValue()};
                           task.publishProgressPercentage(args);
                        }
                     } else {
                        break;
                     }
                  }
                  
                  if(!moreToRead) {
                     if(index1 != -1 && index2 == -1) {
                        // might have a partial impact packet or a valid one
                        String fullPacketString = byteString.substring(index1, byteString.length());
                        checkPacketStructure(fullPacketString, fileLocation + index1, serverUpdateObjects);
                     }
                  } else {
                     try {
                        // The unfinished packet is carried into the next block, as in loadImpacts;
                        // a block without any header carries nothing.
                        trailingChars = byteString.substring(index1, byteString.length());
                     } catch(Exception e) {
                        ;
                     }
                  }
               } catch(Exception e) {
                  // Unlike loadImpacts, a failure inside a block is dropped without a log entry
                  // and the scan moves on to the next block.
                  ;
               }
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
         return null;
      }
      
      return serverUpdateObjects;
   }
   
   public ArrayList<AthleteUpdate> getLocalUpdateObjects() {
      return this.localUpdateObjects;
   }
   
   public void setLocalUpdateObjects(ArrayList<AthleteUpdate> localUpdateObjects) {
      this.localUpdateObjects = localUpdateObjects;
   }
   
   /**
    * Appends to the current list, which must already exist, created by loadImpacts or the setter,
    * or a NullPointerException results.
    */
   public void addLocalUpdateObjects(ArrayList<AthleteUpdate> localUpdateObjects) {
      this.localUpdateObjects.addAll(localUpdateObjects);
   }
   
   public ArrayList<AthleteUpdate> getServerUpdateObjects() {
      return this.serverUpdateObjects;
   }
   
   public void setServerUpdateObjects(ArrayList<AthleteUpdate> serverUpdateObjects) {
      this.serverUpdateObjects = serverUpdateObjects;
   }
   
   /**
    * Same precondition as addLocalUpdateObjects: serverUpdateObjects must have been created by
    * loadServerImpacts or its setter.
    */
   public void addServerUpdateObjects(ArrayList<AthleteUpdate> serverUpdateObjects) {
      this.serverUpdateObjects.addAll(serverUpdateObjects);
   }
   
   /**
    * Reads the whole local database into memory, then closes the stream, deletes and recreates the
    * file and writes the in-memory text back through a fresh stream starting at offset zero. The
    * read starts at the stream's current pointer, which is offset zero only when the stream was
    * just opened.
    */
   public void setAllImpactsUploaded() {
      try {
         openDBStream();
         
         int streamLength = (int) databaseStream.length();
         if(streamLength > 0) {
            byte[] databaseBytes = new byte[streamLength];
            databaseStream.read(databaseBytes, 0, streamLength);
            
            String byteString = new String(databaseBytes);
            try {
               byteString.replace("uploaded=false", "uploaded=true");
               
               // TO DO - modify the byte string here
               
               closeDBStream();
               
               try {
                  if(databaseFile != null && databaseFile.exists()) {
                     // Once the file is deleted its contents exist only in byteString, so a
                     // failure in the steps below leaves the file empty or partly written.
                     databaseFile.delete();
                  }
                  
                  databaseFile = new File(databaseLocation);
                  if(!databaseFile.exists()) {
                     databaseFile.createNewFile();
                  }
                  
                  openDBStream();
                  
                  databaseStream.write(byteString.getBytes());
                  
                  closeDBStream();
               } catch(Exception e) {
                  altenor_appDelegate.writeException(e);
               }
            } catch(Exception e) {
               altenor_appDelegate.writeException(e);
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Replaces the database file with contents. The stream is closed before the delete so no open
    * handle refers to the old file, and the reopened stream starts at offset zero, so contents
    * lands at the beginning; the stream is left open with its pointer at the end, ready for
    * writeDatabaseLine.
    */
   public void loadDatabaseFile(StringBuffer contents) {
      try {
         closeDBStream();
         
         if(this.databaseFile != null && this.databaseFile.exists()) {
            this.databaseFile.delete();
         }

         this.databaseFile = new File(databaseLocation);
         if(!this.databaseFile.exists()) {
            this.databaseFile.createNewFile();
         }
         
         openDBStream();
         
         this.databaseStream.write(contents.toString().getBytes());
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Writes at the stream's current pointer without seeking, so the bytes append only when the
    * pointer is already at the end, as after loadDatabaseFile or a full loadImpacts scan; a
    * freshly opened stream writes from offset zero over existing data.
    */
   public void writeDatabaseLine(byte[] contents) {
      try {
         openDBStream();
         this.databaseStream.write(contents);
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Same replace-and-rewrite as loadDatabaseFile, and configBuffer is reset to contents so
    * lookups see the new records at once.
    */
   public void loadConfigFile(StringBuffer contents) {
      try {
         closeConfigStream();
         
         if(this.configFile != null && this.configFile.exists()) {
            this.configFile.delete();
         }

         this.configFile = new File(configLocation);
         if(!this.configFile.exists()) {
            this.configFile.createNewFile();
         }
         
         openConfigStream();
         
         this.configBuffer = contents.toString();
         
         this.configStream.write(this.configBuffer.getBytes());
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Keeps configBuffer and the file in step by appending the same bytes to both; the file write
    * lands at the current pointer, which is the end after the constructor's full read.
    */
   public void writeConfigLine(byte[] contents) {
      try {
         openConfigStream();
         
         this.configBuffer = new StringBuilder().append(this.configBuffer).append(new String(contents)).toString();
         
         this.configStream.write(contents);
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Returns the in-memory text; it reflects writes made through this instance but not changes
    * made to the file in any other way.
    */
   public String getConfigurationBuffer() {
      return this.configBuffer;
   }
   
   /**
    * Same delete, recreate and rewrite as loadDatabaseFile, applied to the server database; the
    * stream is left positioned at the end of the new contents.
    */
   public void loadServerDatabaseFile(StringBuffer contents) {
      try {
         closeServerDatabaseStream();
         
         if(this.serverDatabaseFile != null && this.serverDatabaseFile.exists()) {
            this.serverDatabaseFile.delete();
         }

         this.serverDatabaseFile = new File(serverDatabaseLocation);
         if(!this.serverDatabaseFile.exists()) {
            this.serverDatabaseFile.createNewFile();
         }
         
         openServerDatabaseStream();
         
         this.serverDatabaseStream.write(contents.toString().getBytes());
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Writes at the current pointer without seeking; after loadServerDatabaseFile that pointer is
    * the end of the file.
    */
   public void writeServerDatabaseLine(String contents) {
      try {
         openServerDatabaseStream();
         
         this.serverDatabaseStream.write(contents.getBytes());
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Backed by static state, so a value set through one instance is seen by every other instance.
    */
   public boolean isDatabaseSynchronized() {
      return DatabaseAccessManager.isDatabaseSynchronized;
   }

   public void setDatabaseSynchronized(boolean isDatabaseSynchronized) {
      DatabaseAccessManager.isDatabaseSynchronized = isDatabaseSynchronized;
   }

   public boolean isConfigSynchronized() {
      return DatabaseAccessManager.isConfigSynchronized;
   }

   public void setConfigSynchronized(boolean isConfigSynchronized) {
      DatabaseAccessManager.isConfigSynchronized = isConfigSynchronized;
   }

   public boolean isServerDatabaseSynchronized() {
      return DatabaseAccessManager.isServerDatabaseSynchronized;
   }

   public void setServerDatabaseSynchronized(boolean isServerDatabaseSynchronized) {
      DatabaseAccessManager.isServerDatabaseSynchronized = isServerDatabaseSynchronized;
   }
   
   /**
    * Nulling the field is what lets openDBStream create a new stream; calling close and then open
    * therefore restarts at offset zero.
    */
   public void closeDBStream() throws Exception {
      if(this.databaseStream != null) {
         this.databaseStream.close();
         this.databaseStream = null;
      }
   }
   
   /**
    * Does nothing when a stream exists, so the existing pointer is kept. A failure to open is
    * logged here rather than thrown, leaving the field null, so the caller's next use of the
    * stream throws inside its own try.
    */
   public void openDBStream() throws Exception {
      if(this.databaseStream == null) {
         try {
            this.databaseStream = new RandomAccessFile(this.databaseFile, "rws");
         } catch(Exception e) {
            altenor_appDelegate.writeException(e);
         }
      }
   }
   
   /**
    * Same close-and-null and lazy-open pattern as the database stream pair, for the configuration
    * and server database streams.
    */
   public void closeConfigStream() throws Exception {
      if(this.configStream != null) {
         this.configStream.close();
         this.configStream = null;
      }
   }
   
   public void openConfigStream() throws Exception {
      if(this.configStream == null) {
         try {
            this.configStream = new RandomAccessFile(this.configFile, "rws");
         } catch(Exception e) {
            altenor_appDelegate.writeException(e);
         }
      }
   }
   
   public void closeServerDatabaseStream() throws Exception {
      if(this.serverDatabaseStream != null) {
         this.serverDatabaseStream.close();
         this.serverDatabaseStream = null;
      }
   }
   
   public void openServerDatabaseStream() throws Exception {
      if(this.serverDatabaseStream == null) {
         try {
            this.serverDatabaseStream = new RandomAccessFile(this.serverDatabaseFile, "rws");
         } catch(Exception e) {
            altenor_appDelegate.writeException(e);
         }
      }
   }

   /**
    * Each stream is closed in its own try so a failure on one still lets the others close; the
    * order is server, config, database.
    */
   public void close() {
      try {
         closeServerDatabaseStream();
      }catch (Exception e) {
    	  altenor_appDelegate.writeException(e);
      }
      try {
         closeConfigStream();
      }catch (Exception e) {
    	  altenor_appDelegate.writeException(e);
      }
      try {
         closeDBStream();
      }catch (Exception e) {
    	  altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Appends the object's text and the terminator to both configBuffer and the file without
    * checking for an existing record, so storing the same key twice leaves two records and the
    * single-record getters return the first.
    */
   public void storeConfig(Object object) throws Exception {
      
      try {
         
         this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
         this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
         
         openConfigStream();
         
         this.configStream.write(object.toString().getBytes());
         this.configStream.write(endBytes.getBytes());
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Key is the type header plus "serialNumber=" and the serial number, matched as a text prefix
    * against configBuffer by updateSingleton.
    */
   public void updateBiometricGlobalPreferences(BiometricGlobalPreferences object) {
      String searchString = "BiometricGlobalPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      updateSingleton(object, searchString);
   }
   
   public void updateBiometricSportPreferences(BiometricSportPreferences object) {
      String searchString = "BiometricSportPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      updateSingleton(object, searchString);
   }
   
   public void updateBiometricHybridPreferences(BiometricHybridPreferences object) {
      String searchString = "BiometricHybridPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      updateSingleton(object, searchString);
   }
   
   public void updateBiometricProfile(BiometricProfile object) {
      String searchString = "BiometricProfile [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      updateSingleton(object, searchString);
   }
   
   /**
    * DeviceConfiguration records are keyed by username instead of serial number.
    */
   public void updateDeviceConfiguration(DeviceConfiguration object) {
      String searchString = "DeviceConfiguration [";
      
      searchString = new StringBuilder().append(searchString).append("username=").append(object.getUsername()).toString();
      updateSingleton(object, searchString);
   }
   
   /**
    * Upserts an Athlete record. When the key is found, the text from the key up to, but not
    * including, the next terminator is replaced, so the existing endBytes is reused; the file is
    * then truncated and rewritten whole from the buffer. When the key is absent, the object text
    * and a terminator are appended to both buffer and file.
    */
   public void updateAthlete(Athlete object) {
      String searchString = "Athlete [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = this.configBuffer.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            // setLength(0) also moves the file pointer to 0, so the rewrite starts at the
            // beginning and finishes with the pointer at the new end of file.
            this.configStream.setLength(0);
            this.configStream.write(buffer.toString().getBytes());  
         } else {
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.append(object.toString());
            buffer.append(endBytes);
            this.configBuffer = buffer.toString();
            // This append relies on the pointer being at end of file, as it is after the
            // constructor's read or a previous truncate and rewrite.
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Appends one impact packet to the local database in a single write and records the offsets of
    * its three sections in update. Layout: analysis plus endBytes, then the first
    * analysis.getNumberOfSamplePoints() accelerations each followed by endBytes, then heat plus
    * endBytes. accelerations must hold at least that many entries.
    */
   public void updateFullPacket(AthleteUpdate update, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> accelerations, BiometricHeat heat) {
      try {
         openDBStream();
         
         StringBuffer tempBuffer = new StringBuffer();
         // Offsets are character counts added to the file length, so they equal byte offsets only
         // while the text is one byte per character. Example: file length 1,000 and analysis 120,
         // accelerations 2,000 and heat 80 characters, terminators included, give analysis {1,000,
         // 1,120}, accelerations {1,120, 3,120} and heat {3,120, 3,200}.
         int fileIndex = (int) this.databaseStream.length();
         int analysisStart = fileIndex;
         int analysisStop = analysisStart;
         tempBuffer.append(analysis.toString());
         tempBuffer.append(endBytes);
         // The analysis span includes its terminator and ends where the first acceleration begins,
         // matching the spans checkPacketStructure derives when the file is scanned.
         analysisStop += tempBuffer.length();
         
         // set analysis indexes
         int[] analysisIndexes = {analysisStart, analysisStop};
         update.setAnalysisIndexes(analysisIndexes);
         
         int accelStart = analysisStop;
         int accelStop;
         for(int i = 0; i < analysis.getNumberOfSamplePoints(); i++) {
            BiometricAcceleration acceleration = accelerations.get(i);
            
            tempBuffer.append(acceleration.toString());
            tempBuffer.append(endBytes);
         }
         accelStop = analysisStart + tempBuffer.length();
         
         // set accelerations indexes
         int[] accelIndexes = {accelStart, accelStop};
         update.setAccelIndexes(accelIndexes);
         
         int heatStart = accelStop;
         int heatStop;
         tempBuffer.append(heat.toString());
         tempBuffer.append(endBytes);
         heatStop = analysisStart + tempBuffer.length();
         
         // set heat indexes
         int[] heatIndexes = {heatStart, heatStop};
         update.setHeatIndexes(heatIndexes);
         
         // Seeking to the length read above makes the write append regardless of where the pointer
         // had been left.
         databaseStream.seek(fileIndex);
         databaseStream.write(tempBuffer.toString().getBytes());
         
         // The update is added to localUpdateObjects only after the write has succeeded.
         localUpdateObjects.add(update);
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      } catch(OutOfMemoryError oome) {
    	  altenor_appDelegate.writeError(oome);
      }
   }
   
   /**
    * Like updateFullPacket, but for the server database: analysis, every acceleration in the list
    * and heat are flagged uploaded before serialization so the stored text carries the flag, and
    * update is flagged and added to serverUpdateObjects after the write.
    */
   public void updateFullPacketLocalServerDatabase(AthleteUpdate update, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> accelerations, BiometricHeat heat) {
      try {
         openServerDatabaseStream();
         
         analysis.setUploaded(Boolean.TRUE);
         // Every element of accelerations is flagged, although only the first
         // getNumberOfSamplePoints() entries are written below.
         for(int i = 0; i < accelerations.size(); i++) {
            BiometricAcceleration accel = accelerations.get(i);
            accel.setUploaded(Boolean.TRUE);
         }
         heat.setUploaded(Boolean.TRUE);
         
         StringBuffer tempBuffer = new StringBuffer();
         int fileIndex = (int) this.serverDatabaseStream.length();
         int analysisStart = fileIndex;
         int analysisStop = analysisStart;
         tempBuffer.append(analysis.toString());
         tempBuffer.append(endBytes);
         analysisStop += tempBuffer.length();
         
         // set analysis indexes
         int[] analysisIndexes = {analysisStart, analysisStop};
         update.setAnalysisIndexes(analysisIndexes);
         
         int accelStart = analysisStop;
         int accelStop;
         for(int i = 0; i < analysis.getNumberOfSamplePoints(); i++) {
            BiometricAcceleration acceleration = accelerations.get(i);
            
            tempBuffer.append(acceleration.toString());
            tempBuffer.append(endBytes);
         }
         accelStop = analysisStart + tempBuffer.length();
         
         // set accelerations indexes
         int[] accelIndexes = {accelStart, accelStop};
         update.setAccelIndexes(accelIndexes);
         
         int heatStart = accelStop;
         int heatStop;
         tempBuffer.append(heat.toString());
         tempBuffer.append(endBytes);
         heatStop = analysisStart + tempBuffer.length();
         
         // set heat indexes
         int[] heatIndexes = {heatStart, heatStop};
         update.setHeatIndexes(heatIndexes);
         
         serverDatabaseStream.seek(fileIndex);
         serverDatabaseStream.write(tempBuffer.toString().getBytes());
         
         update.setUploaded(Boolean.TRUE);
         serverUpdateObjects.add(update);
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
         // On failure the flags on analysis, every acceleration, heat and update are set back to
         // false; if the failure came after the write, the record remains in the file while the
         // flags read false.
         analysis.setUploaded(Boolean.FALSE);
         for(int i = 0; i < accelerations.size(); i++) {
            BiometricAcceleration accel = accelerations.get(i);
            accel.setUploaded(Boolean.FALSE);
         }
         heat.setUploaded(Boolean.FALSE);
         update.setUploaded(Boolean.FALSE);
      }
   }
   
   /**
    * Same replace-or-append upsert as updateAthlete; the prefix here ends at "teamName=" with no
    * name appended, so the first Team record found is the one replaced.
    */
   public void updateTeam(Team object) {
      String searchString = "Team [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").toString();
      
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = this.configBuffer.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            this.configStream.setLength(0);
            this.configStream.write(this.configBuffer.getBytes());
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Same upsert as updateTeam, for TeamReport records; its prefix likewise ends at "teamName=".
    */
   public void updateTeamReport(TeamReport object) {
      String searchString = "TeamReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").toString();
      
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = this.configBuffer.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            this.configStream.setLength(0);
            this.configStream.write(this.configBuffer.getBytes());
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Same upsert as updateTeam, for TransmissionReport records, again with a prefix that ends at
    * "teamName=".
    */
   public void updateTransmissionReport(TransmissionReport object) {
      String searchString = "TransmissionReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").toString();
      
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = this.configBuffer.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            this.configStream.setLength(0);
            this.configStream.write(this.configBuffer.getBytes());
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Keyed on both team name and serial number, so the record text must have teamName directly
    * followed by ", serialNumber=" for the prefix to match.
    */
   public void updateAthleteReport(AthleteReport object) {
      String searchString = "AthleteReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").append(object.getTeamName()).toString();
      searchString = new StringBuilder().append(searchString).append(", serialNumber=").append(object.getSerialNumber()).toString();
      
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = this.configBuffer.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            this.configStream.setLength(0);
            this.configStream.write(this.configBuffer.getBytes());
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Upserts a User keyed by username. For an existing record, the new text is first parsed back
    * into a scratch User; the record is replaced only if that parse yields a non-empty username,
    * otherwise nothing changes. A missing record is appended without that check.
    */
   public void updateUser(User object) {
      String searchString = "User [";
      
      searchString = new StringBuilder().append(searchString).append("username=").toString();
      searchString = new StringBuilder().append(searchString).append(object.getUsername()).toString();
      
      try {
         openConfigStream();
         
         String byteString = this.configBuffer;
         int index1 = byteString.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int index2 = byteString.indexOf(endBytes, index1);
            String data = object.toString();
            User user = new User();
            // Parsing the outgoing text checks the username as it will read back from the file,
            // not just the field on object.
            user.fromString(data);
            if(user.getUsername() != null && user.getUsername().length() > 0) {
               StringBuffer buffer = new StringBuffer(this.configBuffer);
               buffer.replace(index1, index2, data);
               this.configBuffer = buffer.toString();
               
               this.configStream.setLength(0);
               this.configStream.write(this.configBuffer.getBytes());
            }
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Stores an assessment under three cases: a current baseline, a non-baseline assessment, or a
    * past baseline. Records are found by a key built from serialNumber, teamName, dateTaken in
    * epoch milliseconds, isCurrentBaseline and isBaseline; it matches only if it equals the
    * leading text toString writes. If no record matches, index1 is -1, StringBuffer.replace throws
    * and the catch logs it with buffer and file unchanged.
    */
   public void updateSCAT3AdultNeurocognitiveAssessment(SCAT3AdultNeurocognitiveAssessment object) {
      try {
         // first check the current baseline
         if(object.getIsCurrentBaseline()) {
            // The current baseline is looked up before the stream is opened; that lookup reads
            // only configBuffer.
            SCAT3AdultNeurocognitiveAssessment currentBaselineAssessment = this.getBaselineSCAT3AdultNeurocognitiveAssessment(object.getSerialNumber());
            openConfigStream();
            if(currentBaselineAssessment != null) {
               // there is a current baseline and a baseline is being saved
               Date date = currentBaselineAssessment.getDateTaken();
               Date dateTaken = object.getDateTaken();
               
               // Dates are compared with Date.equals, which means equal to the millisecond.
               if(date.equals(dateTaken)) {
                  // the current baseline itself is being updated so replace it
            	  String searchString = "SCAT3AdultNeurocognitiveAssessment [";
                  
                  searchString = new StringBuilder().append(searchString).append("serialNumber=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getSerialNumber()).toString();
                  searchString = new StringBuilder().append(searchString).append(", teamName=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getTeamName()).toString();
                  searchString = new StringBuilder().append(searchString).append(", dateTaken=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getDateTaken().getTime()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isCurrentBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getIsCurrentBaseline()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getIsBaseline()).toString();
       
                  String byteString = this.configBuffer;
                  int index1 = byteString.indexOf(searchString, 0);
                  int index2 = byteString.indexOf(endBytes, index1);
                  String data = object.toString();
                  StringBuffer buffer = new StringBuffer(this.configBuffer);
                  // Replacing up to the terminator keeps the old endBytes, as in updateSingleton;
                  // the whole buffer is then written to the truncated file.
                  buffer.replace(index1, index2, data);
                  this.configBuffer = buffer.toString();
                  
                  this.configStream.setLength(0);
                  this.configStream.write(buffer.toString().getBytes());  
               } else {
                  // the dates do not match, so the existing current baseline is demoted
                  String searchString = "SCAT3AdultNeurocognitiveAssessment [";
                  
                  searchString = new StringBuilder().append(searchString).append("serialNumber=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getSerialNumber()).toString();
                  searchString = new StringBuilder().append(searchString).append(", teamName=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getTeamName()).toString();
                  searchString = new StringBuilder().append(searchString).append(", dateTaken=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getDateTaken().getTime()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isCurrentBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getIsCurrentBaseline()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(currentBaselineAssessment.getIsBaseline()).toString();                        
 
                  String byteString = this.configBuffer;
                  int index1 = byteString.indexOf(searchString, 0);
                  int index2 = byteString.indexOf(endBytes, index1);
                  
                  // The key was built before the flag is cleared, so it still finds the record as
                  // stored with isCurrentBaseline true. Only that older record changes in this
                  // branch.
                  currentBaselineAssessment.setIsCurrentBaseline(Boolean.FALSE);
                  String data = currentBaselineAssessment.toString();
                  StringBuffer buffer = new StringBuffer(this.configBuffer);
                  buffer.replace(index1, index2, data);
                  this.configBuffer = buffer.toString();
                  
                  this.configStream.setLength(0);
                  this.configStream.write(buffer.toString().getBytes());
               }
            } else {
               // if there's no current baseline
               this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
               this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
               this.configStream.write(object.toString().getBytes());
               this.configStream.write(endBytes.getBytes());
            }
         } else {
            if(!object.getIsBaseline()) {
               // Scans every stored assessment for this serial; the last non-baseline one with the
               // same dateTaken is the one replaced.
               ArrayList<SCAT3AdultNeurocognitiveAssessment> assessments = getAdultNeurocognitiveAssessments(object.getSerialNumber());
               SCAT3AdultNeurocognitiveAssessment assessment = null;
               for(int i = 0; i < assessments.size(); i++) {
                  SCAT3AdultNeurocognitiveAssessment oldAssessment = assessments.get(i);
                  Date date = oldAssessment.getDateTaken();
                  Date dateTaken = object.getDateTaken();
                  if(date.equals(dateTaken) && !oldAssessment.getIsBaseline()) {
                     // there is already an assessment for this date
                     assessment = oldAssessment;
                  }
               }
               
               openConfigStream();
               
               if(assessment != null) {
                  // an assessment already exists for this date so replace it
                  String searchString = "SCAT3AdultNeurocognitiveAssessment [";
                  
                  searchString = new StringBuilder().append(searchString).append("serialNumber=").toString();
                  searchString = new StringBuilder().append(searchString).append(assessment.getSerialNumber()).toString();
                  searchString = new StringBuilder().append(searchString).append(", teamName=").toString();
                  searchString = new StringBuilder().append(searchString).append(assessment.getTeamName()).toString();
                  searchString = new StringBuilder().append(searchString).append(", dateTaken=").toString();
                  searchString = new StringBuilder().append(searchString).append(assessment.getDateTaken().getTime()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isCurrentBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(assessment.getIsCurrentBaseline()).toString();
                  searchString = new StringBuilder().append(searchString).append(", isBaseline=").toString();
                  searchString = new StringBuilder().append(searchString).append(assessment.getIsBaseline()).toString();
       
                  String byteString = this.configBuffer;
                  int index1 = byteString.indexOf(searchString, 0);
                  int index2 = byteString.indexOf(endBytes, index1);
                  String data = object.toString();
                  StringBuffer buffer = new StringBuffer(this.configBuffer);
                  buffer.replace(index1, index2, data);
                  this.configBuffer = buffer.toString();
                  
                  this.configStream.setLength(0);
                  this.configStream.write(buffer.toString().getBytes());  
               } else {
                  // no assessment exists for this date so add the new assessment
                  this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
                  this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
                  this.configStream.write(object.toString().getBytes());
                  this.configStream.write(endBytes.getBytes());
               }
            } else {
               // a past baseline is being updated and is no longer the current baseline
               String searchString = "SCAT3AdultNeurocognitiveAssessment [";
               
               searchString = new StringBuilder().append(searchString).append("serialNumber=").toString();
               searchString = new StringBuilder().append(searchString).append(object.getSerialNumber()).toString();
               searchString = new StringBuilder().append(searchString).append(", teamName=").toString();
               searchString = new StringBuilder().append(searchString).append(object.getTeamName()).toString();
               searchString = new StringBuilder().append(searchString).append(", dateTaken=").toString();
               searchString = new StringBuilder().append(searchString).append(object.getDateTaken().getTime()).toString();
               searchString = new StringBuilder().append(searchString).append(", isCurrentBaseline=").toString();
               searchString = new StringBuilder().append(searchString).append(object.getIsCurrentBaseline()).toString();
               searchString = new StringBuilder().append(searchString).append(", isBaseline=").toString();
               searchString = new StringBuilder().append(searchString).append(object.getIsBaseline()).toString();                        

               String byteString = this.configBuffer;
               int index1 = byteString.indexOf(searchString, 0);
               int index2 = byteString.indexOf(endBytes, index1);
               
               // In this branch isCurrentBaseline is already false, so the key built above matches
               // the stored record and clearing the flag leaves that part of the text unchanged.
               object.setIsCurrentBaseline(Boolean.FALSE);
               String data = object.toString();
               StringBuffer buffer = new StringBuffer(this.configBuffer);
               buffer.replace(index1, index2, data);
               this.configBuffer = buffer.toString();
               
               this.configStream.setLength(0);
               this.configStream.write(buffer.toString().getBytes());
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Returns the first stored assessment for the serial whose isCurrentBaseline is true, or null
    * when none is or the lookup fails.
    */
   public SCAT3AdultNeurocognitiveAssessment getBaselineSCAT3AdultNeurocognitiveAssessment(String serialNumber) {
      try {
         ArrayList<SCAT3AdultNeurocognitiveAssessment> assessments = getAdultNeurocognitiveAssessments(serialNumber);
         for(int i = 0; i < assessments.size(); i++) {
            SCAT3AdultNeurocognitiveAssessment oldAssessment = assessments.get(i);
            if(oldAssessment.getIsCurrentBaseline()) return oldAssessment;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;
   }
   
   /**
    * SCAT3NeurocognitiveBackground records are keyed by serial number and upserted through
    * updateSingleton.
    */
   public void updateSCAT3NeurocognitiveBackground(SCAT3NeurocognitiveBackground object) {
      String searchString = "SCAT3NeurocognitiveBackground [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      updateSingleton(object, searchString);
   }
   
   /**
    * Generic upsert by text prefix. Found: the text from searchString up to the next endBytes is
    * replaced by object.toString(), the terminator is kept, and the file is truncated and
    * rewritten from the buffer. Not found: the text and a terminator are appended to both.
    * Example: buffer "A [k=1, v=2]|]|]\n" with searchString "A [k=1" and new text "A [k=1, v=3]"
    * becomes "A [k=1, v=3]|]|]\n".
    */
   public void updateSingleton(Object object, String searchString) {
      try {
         openConfigStream();
         
         String byteString = this.configBuffer;
         int index1 = byteString.indexOf(searchString, 0);
         
         if(index1 != -1 && object != null) {
            int index2 = byteString.indexOf(endBytes, index1);
            String data = object.toString();
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, data);
            this.configBuffer = buffer.toString();
            
            this.configStream.setLength(0);
            this.configStream.write(buffer.toString().getBytes());  
         } else {
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(object.toString()).toString();
            this.configBuffer = new StringBuilder().append(this.configBuffer).append(endBytes).toString();
            this.configStream.write(object.toString().getBytes());
            this.configStream.write(endBytes.getBytes());
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Each store method delegates to its update counterpart, so storing is an upsert: an existing
    * record with the same key is replaced rather than duplicated. The declared throws clauses are
    * never reached from here, because the update methods catch and log their own exceptions.
    */
   public void storeAthlete(Athlete object) throws Exception {
      updateAthlete(object);
   }
   
   public void storeBiometricProfile(BiometricProfile object) throws Exception {
      updateBiometricProfile(object);
   }
   
   public void storeBiometricGlobalPreferences(BiometricGlobalPreferences object) throws Exception {
      updateBiometricGlobalPreferences(object);
   }
   
   public void storeBiometricSportPreferences(BiometricSportPreferences object) throws Exception {
      updateBiometricSportPreferences(object);
   }

   public void storeBiometricHybridPreferences(BiometricHybridPreferences object) throws Exception {
      updateBiometricHybridPreferences(object);
   }
   
   public void storeDeviceConfiguration(DeviceConfiguration object) throws Exception {
      updateDeviceConfiguration(object);
   }
   
   public void storeTeam(Team object) throws Exception {
      updateTeam(object);
   }
   
   public void storeTeamReport(TeamReport object) {
      updateTeamReport(object);
   }
   
   public void storeTransmissionReport(TransmissionReport object) {
      updateTransmissionReport(object);
   }
   
   public void storeAthleteReport(AthleteReport object) {
      updateAthleteReport(object);
   }
   
   public void storeUser(User object) throws Exception {
      updateUser(object);
   }
   
   public void storeSCAT3AdultNeurocognitiveAssessment(SCAT3AdultNeurocognitiveAssessment object) throws Exception {
      updateSCAT3AdultNeurocognitiveAssessment(object);
   }
   
   public void storeSCAT3NeurocognitiveBackground(SCAT3NeurocognitiveBackground object) throws Exception {
      updateSCAT3NeurocognitiveBackground(object);
   }
   
   /**
    * Builds the same key as the matching update method and removes that record through
    * deleteConfigSingleton.
    */
   public void deleteBiometricGlobalPreferences(BiometricGlobalPreferences object) {
      String searchString;
      
      searchString = "BiometricGlobalPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteBiometricSportPreferences(BiometricSportPreferences object) {
      String searchString;
      
      searchString = "BiometricSportPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteBiometricHybridPreferences(BiometricHybridPreferences object) {
      String searchString;
      
      searchString = "BiometricHybridPreferences [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteBiometricProfile(BiometricProfile object) {
      String searchString;
      
      searchString = "BiometricProfile [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteDeviceConfiguration(DeviceConfiguration object) {
      String searchString;
      
      searchString = "DeviceConfiguration [";
      
      searchString = new StringBuilder().append(searchString).append("username=").append(object.getUsername()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteAthlete(Athlete object) {
      String searchString;
      
      searchString = "Athlete [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   /**
    * Unlike updateTeam, the delete key includes the team name, so only a record for that team
    * matches.
    */
   public void deleteTeam(Team object) {
      String searchString;
      
      searchString = "Team [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").append(object.getTeamName()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteTeamReport(TeamReport object) {
      String searchString;
      
      searchString = "TeamReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").append(object.getTeamName()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteTransmissionReport(TransmissionReport object) {
      String searchString;
      
      searchString = "TransmissionReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").append(object.getTeamName()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteAthleteReport(AthleteReport object) {
      String searchString;
      
      searchString = "AthleteReport [";
      
      searchString = new StringBuilder().append(searchString).append("teamName=").append(object.getTeamName()).toString();
      searchString = new StringBuilder().append(searchString).append(", serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteUser(User object) {
      String searchString;
      
      searchString = "User [";
      
      searchString = new StringBuilder().append(searchString).append("username=").append(object.getUsername()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   /**
    * Keyed on serial number only, so each call removes the first stored assessment for that
    * serial, whatever its date.
    */
   public void deleteSCAT3AdultNeurocognitiveAssessment(SCAT3AdultNeurocognitiveAssessment object) {
      String searchString;
      
      searchString = "SCAT3AdultNeurocognitiveAssessment [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   public void deleteSCAT3NeurocognitiveBackground(SCAT3NeurocognitiveBackground object) {
      String searchString;
      
      searchString = "SCAT3NeurocognitiveBackground [";
      
      searchString = new StringBuilder().append(searchString).append("serialNumber=").append(object.getSerialNumber()).toString();
      deleteConfigSingleton(object, searchString);
   }
   
   /**
    * Removes the first record starting with searchString, from its header through its 5-character
    * terminator, then truncates and rewrites the file. Example: in "T [a=1]|]|]\nT [a=2]|]|]\n",
    * removing "T [a=1" leaves "T [a=2]|]|]\n". A key that is not found changes nothing.
    */
   public void deleteConfigSingleton(Object object, String searchString) {
      try {
         openConfigStream();
         
         int index1 = this.configBuffer.indexOf(searchString, 0);
         if(index1 != -1 && object != null) {
            int endBytesLength = 5; 
            int index2 = this.configBuffer.indexOf(endBytes, index1) + endBytesLength;
            StringBuffer buffer = new StringBuffer(this.configBuffer);
            buffer.replace(index1, index2, "");
            this.configBuffer = buffer.toString();

            this.configStream.setLength(0);
            this.configStream.write(buffer.toString().getBytes());  
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
   }
   
   /**
    * Searches configBuffer only, without touching the file. The record text passed to fromString
    * runs from the key through the 5-character terminator. Returns null when no record matches or
    * parsing throws.
    */
   public Athlete getAthlete(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "Athlete [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            Athlete athlete = new Athlete();
            athlete.fromString(data);
            return athlete;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   /**
    * Returns every Athlete record in file order, parsed by getAllObjects.
    */
   public ArrayList<Athlete> getAllAthletes() {
      ArrayList<Athlete> athletes = getAllObjects(Athlete.class);
     
      return athletes;
   }
   
   /**
    * Reads one analysis section using the offsets stored in an AthleteUpdate. uploaded picks the
    * file: false reads the local database, true the server database, so the flag must match the
    * file the offsets came from. Returns null for an empty file or on any error, including
    * endIndex below startIndex, which makes the array size negative.
    */
   public BiometricImpactAnalysis getBiometricImpactAnalysisFromIndices(int startIndex, int endIndex, boolean uploaded) {
      try {
         if(!uploaded) {
            // openDBStream keeps an existing stream, but the seek below sets the position, so
            // where the pointer was left does not matter.
            openDBStream();
            
            long streamLength = databaseStream.length();
            if(streamLength > 0) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               databaseStream.seek(startIndex);
               databaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               BiometricImpactAnalysis analysis = new BiometricImpactAnalysis();
               analysis.fromString(byteString);
               
               return analysis;
            }
         } else {
            openServerDatabaseStream();
            
            long streamLength = serverDatabaseStream.length();
            if(streamLength > 0) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               serverDatabaseStream.seek(startIndex);
               serverDatabaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               BiometricImpactAnalysis analysis = new BiometricImpactAnalysis();
               analysis.fromString(byteString);
               
               return analysis;
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;
   }
   
   /**
    * Reads the acceleration span of a packet and parses each piece between acceleration headers
    * into a BiometricAcceleration, with NaN rewritten as 0.0, then sorts the list with
    * Collections.sort using the class's natural ordering. Returns an empty list when the file is
    * empty or reading fails, keeping whatever was parsed before a failure.
    */
   public ArrayList<BiometricAcceleration> getBiometricAccelerationsFromIndices(int startIndex, int endIndex, boolean uploaded) {
      ArrayList<BiometricAcceleration> array = new ArrayList<BiometricAcceleration>();
      
      try {
         if(!uploaded) {
            openDBStream();
            
            if(databaseStream.length() > 0) {
               
               String accelSearchString = "BiometricAcceleration [";

               byte[] databaseBytes = new byte[(endIndex - startIndex)];

               databaseStream.seek(startIndex);
               databaseStream.readFully(databaseBytes);

               String byteString = new String(databaseBytes);

               int index1 = byteString.indexOf(accelSearchString, 0);
               int index2 = -1;

               String tempAccel;
               while(index1 != -1) {
                  index2 = byteString.indexOf(accelSearchString, index1+1);
                  if(index1 != -1 && index2 != -1 && index1 < index2) {
                     tempAccel = byteString.substring(index1, index2);
                     
                     // replace NaN values with 0.0
                     int nanIndex1 = 0;
                     int nanIndex2 = nanIndex1 + 3;
                     while(tempAccel.contains("NaN")) {
                        nanIndex1 = tempAccel.indexOf("NaN", 0);
                        nanIndex2 = nanIndex1 + 3;
                        
                        tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                     }

                     BiometricAcceleration accel = new BiometricAcceleration();
                     accel.fromString(tempAccel);
                     
                     array.add(accel);
                     
                     // Searching from index2 returns index2 itself, so the next pass starts at the
                     // following record.
                     index1 = byteString.indexOf(accelSearchString, index2);
                  } else {
                     // The last piece runs to the end of the span; with offsets from
                     // checkPacketStructure or updateFullPacket that is the heat header, so the
                     // last piece is one acceleration record with its terminator.
                     tempAccel = byteString.substring(index1, byteString.length());
                     
                     // replace NaN values with 0.0
                     int nanIndex1 = 0;
                     int nanIndex2 = nanIndex1 + 3;
                     while(tempAccel.contains("NaN")) {
                        nanIndex1 = tempAccel.indexOf("NaN", 0);
                        nanIndex2 = nanIndex1 + 3;
                        
                        tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                     }

                     BiometricAcceleration accel = new BiometricAcceleration();
                     accel.fromString(tempAccel);
                     
                     array.add(accel);
                     
                     index1 = -1;
                  }
               }

               if(array != null) Collections.sort(array);
               return array;
            }
         } else {
            openServerDatabaseStream();
            
            if(serverDatabaseStream.length() > 0) {
               
               String accelSearchString = "BiometricAcceleration [";

               byte[] databaseBytes = new byte[(endIndex - startIndex)];

               serverDatabaseStream.seek(startIndex);
               serverDatabaseStream.readFully(databaseBytes);

               String byteString = new String(databaseBytes);

               int index1 = byteString.indexOf(accelSearchString, 0);
               int index2 = -1;

               String tempAccel;
               while(index1 != -1) {
                  index2 = byteString.indexOf(accelSearchString, index1+1);
                  if(index1 != -1 && index2 != -1 && index1 < index2) {
                     tempAccel = byteString.substring(index1, index2);
                     
                     // replace NaN values with 0.0
                     int nanIndex1 = 0;
                     int nanIndex2 = nanIndex1 + 3;
                     while(tempAccel.contains("NaN")) {
                        nanIndex1 = tempAccel.indexOf("NaN", 0);
                        nanIndex2 = nanIndex1 + 3;
                        
                        tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                     }

                     BiometricAcceleration accel = new BiometricAcceleration();
                     accel.fromString(tempAccel);
                     
                     array.add(accel);
                     
                     index1 = byteString.indexOf(accelSearchString, index2);
                  } else {
                     tempAccel = byteString.substring(index1, byteString.length());
                     
                     // replace NaN values with 0.0
                     int nanIndex1 = 0;
                     int nanIndex2 = nanIndex1 + 3;
                     while(tempAccel.contains("NaN")) {
                        nanIndex1 = tempAccel.indexOf("NaN", 0);
                        nanIndex2 = nanIndex1 + 3;
                        
                        tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
                     }

                     BiometricAcceleration accel = new BiometricAcceleration();
                     accel.fromString(tempAccel);
                     
                     array.add(accel);
                     
                     index1 = -1;
                  }
               }

               if(array != null) Collections.sort(array);
               return array;
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }

      if(array != null) Collections.sort(array);
      return array;
   }
   
   /**
    * Same read as getBiometricImpactAnalysisFromIndices but parses the heat section into a
    * BiometricHeat; returns null for an empty file or on error.
    */
   public BiometricHeat getBiometricHeatFromIndices(int startIndex, int endIndex, boolean uploaded) {
      try {
         if(!uploaded) {
            openDBStream();
            
            long streamLength = databaseStream.length();
            if(streamLength > 0) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               databaseStream.seek(startIndex);
               databaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               BiometricHeat heat = new BiometricHeat();
               heat.fromString(byteString);
               
               return heat;
            }
         } else {
            openServerDatabaseStream();
            
            long streamLength = serverDatabaseStream.length();
            if(streamLength > 0) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               serverDatabaseStream.seek(startIndex);
               serverDatabaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               BiometricHeat heat = new BiometricHeat();
               heat.fromString(byteString);
               
               return heat;
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;
   }
   
   /**
    * Returns the raw text of a range from the chosen file with NaN rewritten as 0.0. Unlike the
    * object readers it checks bounds: startIndex must be non-negative and endIndex within the
    * file, otherwise null is returned.
    */
   public String getStringFromDatabase(int startIndex, int endIndex, boolean uploaded) {
      try {
         if(!uploaded) {
            openDBStream();
            
            long streamLength = databaseStream.length();
            if(streamLength > 0 && startIndex > -1 && endIndex <= streamLength) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               databaseStream.seek(startIndex);
               databaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               return byteString; 
            }
         } else {
            openServerDatabaseStream();
            
            long streamLength = serverDatabaseStream.length();
            if(streamLength > 0 && startIndex > -1 && endIndex <= streamLength) {
               byte[] databaseBytes = new byte[(endIndex - startIndex)];
               
               serverDatabaseStream.seek(startIndex);
               serverDatabaseStream.readFully(databaseBytes);
   
               String byteString = new String(databaseBytes);
               
               int nanIndex1 = 0;
               int nanIndex2 = nanIndex1 + 3;
               while(byteString.contains("NaN")) {
                  nanIndex1 = byteString.indexOf("NaN", 0);
                  nanIndex2 = nanIndex1 + 3;
                  
                  byteString = new StringBuilder().append(byteString.substring(0, nanIndex1)).append("0.0").append(byteString.substring(nanIndex2, byteString.length())).toString();
               }
               
               return byteString; 
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;
   }
   
   /**
    * Splits text into acceleration record strings at each acceleration header, NaN rewritten,
    * without parsing them. The first piece starts at offset 0, not at the first header, so leading
    * text belongs to it. An empty string yields one empty piece; a null argument throws, as this
    * method has no catch.
    */
   public ArrayList<String> parseAccelListString(String accelListString) {
      ArrayList<String> accelStrings = new ArrayList<String>();
      
      int index1 = 0;
      int index2 = -1;

      String tempAccel;
      while(index1 != -1) {
         index2 = accelListString.indexOf(accelSearchString, index1+1);
         if(index1 != -1 && index2 != -1 && index1 < index2) {
            tempAccel = accelListString.substring(index1, index2);
            
            // replace NaN values with 0.0
            int nanIndex1 = 0;
            int nanIndex2 = nanIndex1 + 3;
            while(tempAccel.contains("NaN")) {
               nanIndex1 = tempAccel.indexOf("NaN", 0);
               nanIndex2 = nanIndex1 + 3;
               
               tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
            }
            
            accelStrings.add(tempAccel);
            
            index1 = index2;
         } else {
            tempAccel = accelListString.substring(index1, accelListString.length());
            
            // replace NaN values with 0.0
            int nanIndex1 = 0;
            int nanIndex2 = nanIndex1 + 3;
            while(tempAccel.contains("NaN")) {
               nanIndex1 = tempAccel.indexOf("NaN", 0);
               nanIndex2 = nanIndex1 + 3;
               
               tempAccel = new StringBuilder().append(tempAccel.substring(0, nanIndex1)).append("0.0").append(tempAccel.substring(nanIndex2, tempAccel.length())).toString();
            }
            
            accelStrings.add(tempAccel);
            
            index1 = -1;
         }
      }

      return accelStrings;
   }
   
   /**
    * Returns every BiometricGlobalPreferences record in file order, parsed by getAllObjects.
    */
   public ArrayList<BiometricGlobalPreferences> getAllBiometricGlobalPreferences() {
      ArrayList<BiometricGlobalPreferences> bioPrefs = getAllObjects(BiometricGlobalPreferences.class);
      
      return bioPrefs;
   }
   
   /**
    * Same buffer lookup as getAthlete, keyed by serial number under the BiometricGlobalPreferences
    * header.
    */
   public BiometricGlobalPreferences getBiometricGlobalPreferences(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "BiometricGlobalPreferences [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            BiometricGlobalPreferences prefs = new BiometricGlobalPreferences();
            prefs.fromString(data);
            return prefs;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<BiometricSportPreferences> getAllBiometricSportPreferences() {
      ArrayList<BiometricSportPreferences> bioPrefs = getAllObjects(BiometricSportPreferences.class);
      
      return bioPrefs;
   }
   
   /**
    * Buffer lookup by serial number; checkPacketStructure uses a null result here to decide that
    * default sport preferences must be created.
    */
   public BiometricSportPreferences getBiometricSportPreferences(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "BiometricSportPreferences [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            BiometricSportPreferences prefs = new BiometricSportPreferences();
            prefs.fromString(data);
            return prefs;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<BiometricHybridPreferences> getAllBiometricHybridPreferences() {
      ArrayList<BiometricHybridPreferences> bioPrefs = getAllObjects(BiometricHybridPreferences.class);
      
      return bioPrefs;
   }
   
   /**
    * Buffer lookup by serial number; a null result makes checkPacketStructure create default
    * hybrid preferences.
    */
   public BiometricHybridPreferences getBiometricHybridPreferences(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "BiometricHybridPreferences [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            BiometricHybridPreferences prefs = new BiometricHybridPreferences();
            prefs.fromString(data);
            return prefs;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<DeviceConfiguration> getAllDeviceConfigurations() {
      ArrayList<DeviceConfiguration> config = getAllObjects(DeviceConfiguration.class);
      
      return config;
   }
   
   /**
    * Buffer lookup keyed by username, matching the key used by updateDeviceConfiguration and
    * deleteDeviceConfiguration.
    */
   public DeviceConfiguration getDeviceConfiguration(String username) {
      try {
         String byteString = this.configBuffer;
         String searchString = "DeviceConfiguration [";
         searchString = new StringBuilder().append(searchString).append("username=").append(username).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            DeviceConfiguration config = new DeviceConfiguration();
            config.fromString(data);
            return config;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<BiometricProfile> getAllBiometricProfiles() {
      ArrayList<BiometricProfile> bioProfiles = getAllObjects(BiometricProfile.class);
      
      return bioProfiles;
   }
   
   /**
    * Buffer lookup by serial number; checkPacketStructure creates a default profile when this
    * returns null.
    */
   public BiometricProfile getBiometricProfile(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "BiometricProfile [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            BiometricProfile bioProfile = new BiometricProfile();
            bioProfile.fromString(data);
            return bioProfile;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<TbiCase> getAllTbiCases() {
      ArrayList<TbiCase> tbiCases = getAllObjects(TbiCase.class);
     
      return tbiCases;
   }
   
   public ArrayList<SCAT3AdultNeurocognitiveAssessment> getAllAdultNeurocognitiveAssessments() {
      ArrayList<SCAT3AdultNeurocognitiveAssessment> adultCOGs = getAllObjects(SCAT3AdultNeurocognitiveAssessment.class);
     
      return adultCOGs;
   }
   
   /**
    * Collects every assessment whose text starts with the serial key, in file order; each search
    * resumes just past the previous record's terminator. Returns an empty list when none match,
    * and the records parsed so far if parsing throws.
    */
   public ArrayList<SCAT3AdultNeurocognitiveAssessment> getAdultNeurocognitiveAssessments(String serialNumber) {
      ArrayList<SCAT3AdultNeurocognitiveAssessment> cogs = new ArrayList<SCAT3AdultNeurocognitiveAssessment>();
      
      try {
         String byteString = this.configBuffer;
         String searchString = "SCAT3AdultNeurocognitiveAssessment [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         
         while(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            
            SCAT3AdultNeurocognitiveAssessment cog = new SCAT3AdultNeurocognitiveAssessment();
            cog.fromString(data);
            
            cogs.add(cog);
            
            index1 = byteString.indexOf(searchString, index2);
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return cogs;
   }
   
   public ArrayList<SCAT3NeurocognitiveBackground> getAllNeurocognitiveBackgrounds() {
      ArrayList<SCAT3NeurocognitiveBackground> neurocognitiveBackgrounds = getAllObjects(SCAT3NeurocognitiveBackground.class);
     
      return neurocognitiveBackgrounds;
   }
   
   /**
    * Buffer lookup by serial number for the first SCAT3NeurocognitiveBackground record, or null
    * when none matches.
    */
   public SCAT3NeurocognitiveBackground getSCAT3NeurocognitiveBackground(String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "SCAT3NeurocognitiveBackground [";
         searchString = new StringBuilder().append(searchString).append("serialNumber=").append(serialNumber).toString();

         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            
            SCAT3NeurocognitiveBackground neurocognitiveBackground = new SCAT3NeurocognitiveBackground();
            neurocognitiveBackground.fromString(data);
            return neurocognitiveBackground;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<Role> getAllRoles() {
      ArrayList<Role> roles = getAllObjects(Role.class);
     
      return roles;
   }
   
   public ArrayList<Team> getAllTeams() {
      ArrayList<Team> teams = getAllObjects(Team.class);
     
      return teams;
   }
   
   /**
    * Buffer lookup keyed by the full team name, returning the first Team record whose text starts
    * with that key.
    */
   public Team getTeam(String teamName) {
      try {
         String byteString = this.configBuffer;
         String searchString = "Team [";
         searchString = new StringBuilder().append(searchString).append("teamName=").append(teamName).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            Team team = new Team();
            team.fromString(data);
            return team;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<AthleteReport> getAllAthleteReports() {
      ArrayList<AthleteReport> athleteReports = getAllObjects(AthleteReport.class);
     
      return athleteReports;
   }
   
   /**
    * The report is constructed with the team name and serial number before fromString fills it
    * from the record text; the key requires both, in that order.
    */
   public AthleteReport getAthleteReport(String teamName, String serialNumber) {
      try {
         String byteString = this.configBuffer;
         String searchString = "AthleteReport [";
         searchString = new StringBuilder().append(searchString).append("teamName=").append(teamName).toString();
         searchString = new StringBuilder().append(searchString).append(", serialNumber=").append(serialNumber).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            AthleteReport athleteReport = new AthleteReport(teamName, serialNumber);
            athleteReport.fromString(data);
            return athleteReport;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<TeamReport> getAllTeamReports() {
      ArrayList<TeamReport> teamReports = getAllObjects(TeamReport.class);
     
      return teamReports;
   }
   
   /**
    * Buffer lookup keyed by team name for the first TeamReport record, or null when none matches.
    */
   public TeamReport getTeamReport(String teamName) {
      try {
         String byteString = this.configBuffer;
         String searchString = "TeamReport [";
         searchString = new StringBuilder().append(searchString).append("teamName=").append(teamName).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            TeamReport teamReport = new TeamReport();
            teamReport.fromString(data);
            return teamReport;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<TransmissionReport> getAllTransmissionReports() {
      ArrayList<TransmissionReport> transmissionReports = getAllObjects(TransmissionReport.class);
     
      return transmissionReports;
   }
   
   /**
    * Buffer lookup keyed by team name for the first TransmissionReport record, or null when none
    * matches.
    */
   public TransmissionReport getTransmissionReport(String teamName) {
      try {
         String byteString = this.configBuffer;
         String searchString = "TransmissionReport [";
         searchString = new StringBuilder().append(searchString).append("teamName=").append(teamName).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            TransmissionReport transmissionReport = new TransmissionReport();
            transmissionReport.fromString(data);
            return transmissionReport;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   public ArrayList<User> getAllUsers() {
      ArrayList<User> users = getAllObjects(User.class);
     
      return users;
   }
   
   /**
    * Buffer lookup keyed by username for the first User record, or null when none matches or
    * parsing throws.
    */
   public User getUser(String username) {
      try {
         String byteString = this.configBuffer;
         String searchString = "User [";
         searchString = new StringBuilder().append(searchString).append("username=").append(username).toString();
   
         int index1 = byteString.indexOf(searchString, 0);
         int index2;
         if(index1 != -1) {
            int endBytesLength = 5; 
            index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
            String data = byteString.substring(index1, index2);
            User user = new User();
            user.fromString(data);
            return user;
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return null;   
   }
   
   /**
    * Parses every record of the given type from configBuffer, in file order, choosing the header
    * by the class's fully qualified name. A class with no branch below gets an empty list. The raw
    * list is unchecked, so each caller's element type must match the class it passes.
    */
   @SuppressWarnings("unchecked")
   private ArrayList getAllObjects(Class object) {
      ArrayList array = new ArrayList();
      
      try {
         if(object.getName().equals("com.altenor.domain.BiometricGlobalPreferences")) {
            String byteString = this.configBuffer;
            String searchString = "BiometricGlobalPreferences [";
   
            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            // Each record spans from its header through its terminator, and the search for the
            // next header starts right after it. If a terminator is missing, indexOf gives -1 and
            // index2 becomes 4, so for a header past offset 4 substring throws and the catch
            // returns the records already parsed.
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               BiometricGlobalPreferences prefs = new BiometricGlobalPreferences();
               prefs.fromString(data);
               
               array.add(prefs);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.BiometricSportPreferences")) {
            String byteString = this.configBuffer;
            String searchString = "BiometricSportPreferences [";
            
            int index1 = byteString.indexOf(searchString, 0);
            int index2;

            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               BiometricSportPreferences prefs = new BiometricSportPreferences();
               prefs.fromString(data);
               
               array.add(prefs);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.BiometricHybridPreferences")) {
            String byteString = this.configBuffer;
            String searchString = "BiometricHybridPreferences [";
            
            int index1 = byteString.indexOf(searchString, 0);
            int index2;

            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               BiometricHybridPreferences prefs = new BiometricHybridPreferences();
               prefs.fromString(data);
               
               array.add(prefs);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.Athlete")) {
            // "Athlete [" does not occur inside "AthleteReport [", since the space and bracket
            // must follow "Athlete" directly, so report records are not picked up by this branch.
            String byteString = this.configBuffer;
            String searchString = "Athlete [";
            
            int index1 = byteString.indexOf(searchString, 0);
            int index2;

            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               Athlete athlete = new Athlete();
               athlete.fromString(data);
               
               array.add(athlete);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.DeviceConfiguration")) {
            String byteString = this.configBuffer;
            String searchString = "DeviceConfiguration [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               DeviceConfiguration config = new DeviceConfiguration();
               config.fromString(data);
               
               array.add(config);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.Team")) {
            // Likewise "Team [" does not match "TeamReport [", so only Team records are collected
            // here.
            String byteString = this.configBuffer;
            String searchString = "Team [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               Team team = new Team();
               team.fromString(data);
               
               array.add(team);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.User")) {
            String byteString = this.configBuffer;
            String searchString = "User [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               User user = new User();
               user.fromString(data);
               
               array.add(user);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.BiometricProfile")) {
            String byteString = this.configBuffer;
            String searchString = "BiometricProfile [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               BiometricProfile bioProfile = new BiometricProfile();
               bioProfile.fromString(data);
               
               array.add(bioProfile);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         }  else if(object.getName().equals("com.altenor.domain.SCAT3AdultNeurocognitiveAssessment")) {
            // Collects assessments for every serial number; getAdultNeurocognitiveAssessments is
            // the per-serial variant of this loop.
            String byteString = this.configBuffer;
            String searchString = "SCAT3AdultNeurocognitiveAssessment [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               SCAT3AdultNeurocognitiveAssessment adultCOG = new SCAT3AdultNeurocognitiveAssessment();
               adultCOG.fromString(data);
               
               array.add(adultCOG);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.SCAT3NeurocognitiveBackground")) {
            String byteString = this.configBuffer;
            String searchString = "SCAT3NeurocognitiveBackground [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               SCAT3NeurocognitiveBackground neurocognitiveBackground = new SCAT3NeurocognitiveBackground();
               neurocognitiveBackground.fromString(data);
               
               array.add(neurocognitiveBackground);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.TeamReport")) {
            String byteString = this.configBuffer;
            String searchString = "TeamReport [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               TeamReport teamReport = new TeamReport();
               teamReport.fromString(data);
               
               array.add(teamReport);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.TransmissionReport")) {
            String byteString = this.configBuffer;
            String searchString = "TransmissionReport [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               TransmissionReport transmissionReport = new TransmissionReport();
               transmissionReport.fromString(data);
               
               array.add(transmissionReport);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         } else if(object.getName().equals("com.altenor.domain.AthleteReport")) {
            String byteString = this.configBuffer;
            String searchString = "AthleteReport [";

            int index1 = byteString.indexOf(searchString, 0);
            int index2;
            
            while(index1 != -1) {
               int endBytesLength = 5; 
               index2 = byteString.indexOf(endBytes, index1) + endBytesLength;
               String data = byteString.substring(index1, index2);
               
               // Built with the no-argument constructor here, unlike getAthleteReport, so every
               // field comes from fromString.
               AthleteReport athleteReport = new AthleteReport();
               athleteReport.fromString(data);
               
               array.add(athleteReport);
               
               index1 = byteString.indexOf(searchString, index2);
            }
         }
      } catch(Exception e) {
         altenor_appDelegate.writeException(e);
      }
      
      return array;
   }
}
