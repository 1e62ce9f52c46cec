/*
 * Samples memory and CPU usage on a background thread and keeps the latest figures in fields that
 * bound clients read through getters. onCreate records this process's pid and starts the thread.
 * Each pass of read parses /proc/meminfo, the aggregate cpu line of /proc/stat and
 * /proc/<pid>/stat, then turns the change since the previous pass into percentages. Clients bind
 * through CPUMemoryReadDataBinder and receive this instance itself, and onDestroy ends the loop by
 * clearing the thread field.
 */
package com.altenor.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.altenor.altenor_appDelegate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.Calendar;

public class CPUMemoryReaderService extends Service {

	static boolean RECORD  = false;

	private BufferedReader readStream;
	private int pID;
	/**
	 * Memory fields hold the number text from /proc/meminfo, in kB, and stay null until a matching
	 * line is seen.
	 */
	private String memFree;
	private String buffers;
	private String cached;
	private String active;
	private String inactive;
	private String swapTotal;
	private String dirty = "0"; 
	private int memTotal;
	private Float cPUTotalP;
	private Float cPUAMP;
	private Float cPURestP = 0f;
	private String x = "";
	private String[] cpuStatFields = {""};
	/**
	 * The ...Before fields keep the previous pass's cumulative counters; totalBefore 0 means no
	 * pass has completed yet.
	 */
	private long totalT;
	private long workT;
	private long workAMT = 0;
	private long total;
	private long totalBefore;
	private long work;
	private long workBefore;
	private long workAM;
	private long workAMBefore = 0;


	private boolean FIRSTTIMEREAD_FLAG = true;

	public void onCreate(){
		pID = android.os.Process.myPid();
		readThread.start();
		
	}

	public IBinder onBind(Intent intentFromActivity){

		return new CPUMemoryReadDataBinder();

	}
	public void onDestroy(){

			if(readThread !=null){
				try{
					readThread.interrupt();
				}catch(Exception e){}

			}
			readThread = null;

	}

	public int getMemTotal(){

		return memTotal;

	}

	public void setMemTotal(int memTotal){

		this.memTotal = memTotal;

	}

	public int getPID(){

		return pID;

	}

	public void setPID(int pID){

		this.pID = pID;

	}

	public String getMemFree(){

		return memFree;

	}

	public void setMemFree(String memFree){

		this.memFree = memFree;

	}

	public String getBuffers(){

		return buffers;

	}

	public void setBuffers(String buffers){

		this.buffers = buffers;

	}

	public String getCached(){

		return cached;

	}

	public void setCached(String cached){

		this.cached = cached;

	}

	public String getActive(){

		return active;

	}

	public void setActive(String active){

		this.active = active;

	}

	public String getInactive(){

		return inactive;

	}

	public void setInactive(String inactive){

		this.inactive = inactive;

	}

	public String getSwapTotal(){

		return swapTotal;

	}

	public void setSwapTotal(String swapTotal){

		this.swapTotal = swapTotal;

	}

	public String getDirty(){

		return dirty;

	}

	public void setDirty(String dirty){

		this.dirty = dirty;

	}

	public Float getCPUTotalP(){

		return cPUTotalP;

	}

	public void setCPUTotalP(Float cPUTp){

		cPUTotalP = cPUTp;

	}

	public Float getCPUAMP(){

		return cPUAMP;

	}

	public void setCPUAMP(Float cPUAMPS){

		cPUAMP = cPUAMPS;

	}

	public Float getCPURestP(){

		return cPURestP;

	}

	public void setCPURestP(Float cPURestPS){

		cPURestP = cPURestPS;

	}

	public long getWorkT(){

		return workT;

	}

	public void setWorkT(long workT){

		this.workT = workT;

	}

	public long getTotalT(){

		return totalT;

	}

	public void setTotalT(long totalT){

		this.totalT = totalT;

	}

	public long getWorkAMT(){

		return workAMT;

	}

	public void setWorkAMT(long workAMT){

		this.workAMT = workAMT;

	}

	public long getTotal(){

		return total;

	}

	public void setTotal(long totalS){

		total = totalS;

	}

	public long getTotalBefore(){

		return totalBefore;

	}

	public void setTotalBefore(long totalBS){

		totalBefore = totalBS;

	}

	public long getWork(){

		return work;

	}

	public void setWork(long work){

		this.work = work;

	}

	public long getWorkBefore(){

		return workBefore;

	}

	public void setWorkBefore(long workBefore){

		this.workBefore = workBefore;

	}

	public long getWorkAM(){

		return workAM;

	}

	public void setWorkAM(long workAM){

		this.workAM = workAM;

	}

	public long getWorkAMBefore(){

		return workAMBefore;

	}

	public void setWorkAMBefore(long then){

		workAMBefore = then;

	}

	private Runnable readRunnable = new Runnable(){

		public void run(){
			
			
			// This first sample sets the baseline, and the loop then reads again without sleeping,
			// so the first percentages cover only the time between these two calls.
			read();
			// The loop runs while readThread still refers to this thread. onDestroy sets the field
			// to null, and the interrupt it sends only cuts a sleep short.
			while(readThread == Thread.currentThread()){
				try{
					read();
					Thread.sleep(CPUMemoryMonitor.READ_INTERVAL);
				}catch (InterruptedException e){
					// do nothing.
				}
				catch(Exception e){
					altenor_appDelegate.writeException(e);
				}
			}
		}
	};

	private Thread readThread = new Thread(readRunnable, "readThread");


	private void read(){
		
		
		try{
			readStream = new BufferedReader(
					new FileReader("/proc/meminfo"));
			x = readStream.readLine();


			while(x != null){

				if(FIRSTTIMEREAD_FLAG && x.startsWith("MemTotal:")){

					// MemTotal is parsed only when it is the first line, because the flag is
					// cleared after the first line whatever that line held; otherwise memTotal
					// stays 0.
					memTotal = Integer.parseInt(x.split("[ ]+",3)[1]);

				}

				FIRSTTIMEREAD_FLAG = false;

				if(x.startsWith("MemFree:")){
					// Splitting "MemFree:   51200 kB" on runs of spaces with limit 3 gives
					// "MemFree:", "51200" and "kB", so index 1 is the kB number.
					memFree = x.split("[ ]+",3)[1];
				}else if(x.startsWith("Buffers:")){
					buffers = x.split("[ ]+",3)[1];
				}else if(x.startsWith("Cached:")){
					cached = x.split("[ ]+",3)[1];
				}else if(x.startsWith("Active:")){
					active = x.split("[ ]+",3)[1];
				}else if(x.startsWith("Inactive:")){
					inactive = x.split("[ ]+",3)[1];
				}else if(x.startsWith("SwapTotal:")){
					swapTotal = x.split("[ ]+",3)[1];
				}else if(x.startsWith("Dirty:")){
					dirty = x.split("[ ]+",3)[1];
				}

				x = readStream.readLine();

			}	
			
			readStream.close();
			readStream = new BufferedReader(
					new FileReader("/proc/stat"));

			// After the split, indexes 1 to 7 of the aggregate cpu line are the user, nice,
			// system, idle, iowait, irq and softirq ticks. work sums the first three and total
			// adds the other four.
			cpuStatFields = readStream.readLine().split("[ ]+",9);
			work = Long.parseLong(cpuStatFields[1]) + Long.parseLong(cpuStatFields[2]) + Long.parseLong(cpuStatFields[3]);

			total = work + Long.parseLong(cpuStatFields[4]) + Long.parseLong(cpuStatFields[5]) + Long.parseLong(cpuStatFields[6]) + Long.parseLong(cpuStatFields[7]);

			readStream.close();
			readStream = new BufferedReader(
					new FileReader("/proc/" + pID + "/stat"));
			// Indexes 13 to 16 of the per-process stat are utime, stime, cutime and cstime. The
			// split counts fields correctly only when the process name holds no spaces.
			cpuStatFields = readStream.readLine().split("[ ]+",18);
			workAM = Long.parseLong(cpuStatFields[13]) + Long.parseLong(cpuStatFields[14]) + Long.parseLong(cpuStatFields[15]) + Long.parseLong(cpuStatFields[16]);

			if(totalBefore != 0){

				workT = work - workBefore;
				totalT = total - totalBefore;
				workAMT = workAM - workAMBefore;

				// Each delta becomes a percent of elapsed total time: work 1000 to 1050 and total
				// 5000 to 5200 give 50*100/200 = 25.0. With workAMT 10, this process gets 5.0 and
				// the rest 20.0. The float cast means a totalT of 0 gives NaN or Infinity, not an
				// exception.
				cPUTotalP =  (float) (100*workT) / totalT;
				cPUAMP =  (float) (100*workAMT)/ totalT;
				cPURestP = (float) (100*(workT - workAMT)) / totalT;

			}

			workBefore = work;
			totalBefore = total;
			workAMBefore = workAM;
			readStream.close();
			
		}catch(Exception e){
		}finally{
			if(readStream != null){
				try{
					readStream.close();
				}catch(Exception e){}
			}
		}
	}
	
	private String getDate(){

		// Joins year, month, day, hour, minute and second, each padded to at least two digits;
		// Calendar months start at 0, hence the +1.
		Calendar myCalendar = Calendar.getInstance();

		StringBuilder date = new StringBuilder();
		DecimalFormat myFormat = new DecimalFormat("00");

		date.append(myFormat.format(myCalendar.get(Calendar.YEAR)));
		date.append(myFormat.format(myCalendar.get(Calendar.MONTH) + 1));
		date.append(myFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH)));
		date.append(myFormat.format(myCalendar.get(Calendar.HOUR_OF_DAY)));
		date.append(myFormat.format(myCalendar.get(Calendar.MINUTE)));
		date.append(myFormat.format(myCalendar.get(Calendar.SECOND)));

		return date.toString();
	}

	class CPUMemoryReadDataBinder extends Binder{

		CPUMemoryReaderService getService(){

			// Returns the service object itself, so only a client in the same process can use this
			// binder, as CPUMemoryMonitor does by casting it.
			return CPUMemoryReaderService.this;

		}

	}


}
