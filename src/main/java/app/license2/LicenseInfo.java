/*
 * Holds one license record: six device identity strings plus three parallel product arrays for
 * type, due date and sum. Every field starts as an empty string, so callers can read any field
 * without null checks.
 */
package app.license2;

public class LicenseInfo {

	public String mno;
	public String sno;
	public String ano;
	public String deviceId;
	public String androidId;
	public String simNo;
	public String[] types;
	public String[] dueDates;
	public String[] sums;
	
	public LicenseInfo(){
		this.mno="";
    	this.sno="";
    	this.ano="";
    	this.deviceId="";
    	this.androidId="";
        this.simNo="";
        // Ten slots each; index i of types, dueDates and sums describes the same product.
        this.types=new String[] {"","","","","","","","","",""};
        this.dueDates=new String[] {"","","","","","","","","",""};
        this.sums=new String[] {"","","","","","","","","",""};
    	this.mno="";
    	this.sno="";
    	this.ano="";
    	this.deviceId="";
    	this.androidId="";
        this.simNo="";
    	
    	this.types[0]="";
    	this.types[1]="";
    	this.types[2]="";
    	this.types[3]="";
    	
    	this.dueDates[0]="";
    	this.dueDates[1]="";
    	this.dueDates[2]="";
    	this.dueDates[3]="";
    	
    	this.sums[0]="";
    	this.sums[1]="";
    	this.sums[2]="";
    	this.sums[3]="";
	}
	
}
