/*
 * Holds one wearable device's record as plain state: identity and SIM details, login and activity
 * status, location, wear and battery readings, and a long list of settings such as SOS dialing,
 * sampling frequencies, heart-rate and sitting thresholds, sleep window, Bluetooth and home Wi-Fi.
 * Every method is a getter or setter that reads or writes one field directly, with no validation,
 * conversion or cross-field check, so callers must keep related values consistent themselves. Time
 * values are held as MyWearableMoreBeanTwo objects, and the same type also fills the wifi list.
 * Because the class implements Serializable, Java serialization of an instance also needs every
 * non-null referenced object, list elements included, to be serializable.
 */
package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.beans.DeviceFencesBean;
import com.valnetix.guotaiyayi.beans.MyFamiliNumbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int at 0, every boolean
 * false and every other reference null, except the two lists that are initialized below.
 */
public class MyWearableMoreBean  implements Serializable{
	/**
	 * did is an int, so a bean that was never given one reports 0, which a caller cannot tell
	 * apart from a real value of 0.
	 */
	private int did;
	private String imei;
	private String imsi;
	private String type;
	private String sim_phone;
	private String sim_phone_type;
	private String name;
	/**
	 * Each time field such as created_at holds a MyWearableMoreBeanTwo reference, not a primitive,
	 * so it stays null until set and callers must null-check before reading through it.
	 */
	private MyWearableMoreBeanTwo created_at;
	private MyWearableMoreBeanTwo updated_at;
	private String lastlogin_ip;
	private MyWearableMoreBeanTwo lastlogin_at;
	private  boolean active;
	private  MyWearableMoreBeanTwo active_at;
	/**
	 * online and location_updated default to false, so an unpopulated bean reads as offline with
	 * no location update.
	 */
	private  boolean online;
	private  boolean location_updated;
	private  MyWearableMoreBeanTwo location_updated_at;
	/**
	 * last_location, last_city and last_address are stored separately, and nothing here keeps the
	 * city and address in step with the location object.
	 */
	private  MapLocationBean last_location;
	private  String last_city;
	private  String last_address;
	private  int wear_flag;
	private  MyWearableMoreBeanTwo wear_updated_at;
	/**
	 * remaining_power starts at 0 and is not tied to remaining_power_updated_at, so setting one
	 * leaves the other unchanged.
	 */
	private  int remaining_power;
	private  MyWearableMoreBeanTwo remaining_power_updated_at;
	private  MyWearableMoreBeanTwo wifi_updated_at;
	/**
	 * wifi starts as an empty list, so getWifi returns a non-null list until setWifi is given
	 * null; the getter hands out this same list object, so adding to the returned list changes the
	 * bean.
	 */
	private ArrayList<MyWearableMoreBeanTwo> wifi=new ArrayList<MyWearableMoreBeanTwo>();
	private String fall_model;
	private boolean fall_enable;
	private boolean track_enable;
	private  String service_number;
	private  MyWearableMoreBeanTwo fence_notification_updated_at;
	/**
	 * fences is public and has no getter or setter, so it is read and written directly as a field,
	 * and it starts null, unlike wifi and sos_numbers.
	 */
	public List<DeviceFencesBean> fences;
	
	/**
	 * The SOS, frequency and threshold ints below are plain numbers with no range checks, so a
	 * zero or negative value is stored as given.
	 */
	private int sos_dial_cycle_times;
	private boolean sos_sendmail;
	private boolean sos_readmail;
	private int sos_dial_cycle_mode;
	private int frequency_location;
	private int frequency_step;
	private int frequency_heartrate;
	/**
	 * theshold_heartrate_h and theshold_heartrate_l are set separately, and nothing keeps the high
	 * value above the low one; for example, a high of 60 with a low of 100 is kept as is.
	 */
	private int theshold_heartrate_h;
	private int theshold_heartrate_l;
	private boolean incoming_restriction;
	private boolean heartrate_enable;
	/**
	 * systolic_pressure and diastolic_pressure are independent ints that start at 0, and no
	 * relation between them is checked when either is set.
	 */
	private int systolic_pressure;
	private int diastolic_pressure;
	private boolean bluetooth_enable;
    /**
     * bluetooth_devices is a single String kept apart from bluetooth_enable, so turning the flag
     * off does not clear it.
     */
    private String  bluetooth_devices;
    private int profile;
	/**
	 * The sleep window is held as two Strings, so no time parsing and no begin-before-end check
	 * happens here.
	 */
	private String sleep_period_begin;
	private String sleep_period_end;
	private int step_objective;
	private int theshold_sit;
	private int theshold_low_battery;
	private boolean pedometer_enable;
	private boolean sleep_enable;
	private boolean power_down_enable;
	/**
	 * sos_numbers, like wifi, starts as an empty list, and its getter returns that same list
	 * object rather than a copy.
	 */
	private ArrayList<MyFamiliNumbean> sos_numbers=new ArrayList<MyFamiliNumbean>();
	/**
	 * home_wifi_ssid and home_wifi_addr have separate setters, so updating one leaves the other as
	 * it was.
	 */
	private String home_wifi_ssid;
	private String home_wifi_addr;

	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public int getSos_dial_cycle_times(){
		return sos_dial_cycle_times;
	}
	public void setSos_dial_cycle_times(int sos_dial_cycle_times){
		this.sos_dial_cycle_times=sos_dial_cycle_times;
	}
	public boolean isSos_sendmail(){
		return sos_sendmail;
	}
	public void setSos_sendmail(boolean sos_sendmail){
		this.sos_sendmail=sos_sendmail;
	}
	public boolean isSos_readmail(){
		return sos_readmail;
	}
	public void setSos_readmail(boolean sos_readmail){
		this.sos_readmail=sos_readmail;
	}
	public int getSos_dial_cycle_mode(){
		return sos_dial_cycle_mode;
	}
	public void setSos_dial_cycle_mode(int sos_dial_cycle_mode){
		this.sos_dial_cycle_mode=sos_dial_cycle_mode;
	}
	public int  getFrequency_location(){
		return frequency_location;
	}
	public void setFrequency_location(int frequency_location){
		this.frequency_location=frequency_location;
	}
	public int  getFrequency_step(){
		return frequency_step;
	}
	public void setFrequency_step(int frequency_step){
		this.frequency_step=frequency_step;
	}
	public int  getFrequency_heartrate(){
		return frequency_heartrate;
	}
	public void setFrequency_heartrate(int frequency_heartrate){
		this.frequency_heartrate=frequency_heartrate;
	}
	public int getTheshold_heartrate_h(){
		return theshold_heartrate_h;
	}
	public void setTheshold_heartrate_h(int theshold_heartrate_h){
		this.theshold_heartrate_h=theshold_heartrate_h;
	}
	public int getTheshold_heartrate_l(){
		return theshold_heartrate_l;
	}
	public void setTheshold_heartrate_l(int theshold_heartrate_l){
		this.theshold_heartrate_l=theshold_heartrate_l;
	}
	
	public boolean isIncoming_restriction(){
		return incoming_restriction;
	}
	public void setIncoming_restriction(boolean incoming_restriction){
		this.incoming_restriction=incoming_restriction;
	}
	public boolean isBluetooth_enable(){
		return bluetooth_enable;
	}
	public void setBluetooth_enable(boolean bluetooth_enable){
		this.bluetooth_enable=bluetooth_enable;
	}
	public String getBluetooth_devices() {
		return bluetooth_devices;
	}
	public void setBluetooth_devices(String bluetooth_devices) {
		this.bluetooth_devices = bluetooth_devices;
	}
	public int getProfile(){
		return profile;
	}
	public void setProfile(int profile){
		this.profile=profile;
	}
	public String getSleep_period_begin(){
		return sleep_period_begin;
	}
	public void setSleep_period_begin(String sleep_period_begin){
		this.sleep_period_begin=sleep_period_begin;
	}
	public String getSleep_period_end() {
		return sleep_period_end;
	}
	public void setSleep_period_end(String sleep_period_end){
		this.sleep_period_end = sleep_period_end;
	}
	public int getStep_objective() {
		return step_objective;
	}
	public void setStep_objective(int step_objective) {
		this.step_objective = step_objective;
	}
	public int getTheshold_sit(){
		return theshold_sit;
	}
	public void setTheshold_sit(int theshold_sit) {
		this.theshold_sit=theshold_sit;
	}
	public int getTheshold_low_battery() {
		return theshold_low_battery;
	}
	public void setTheshold_low_battery(int theshold_low_battery){
		this.theshold_low_battery=theshold_low_battery;
	}
	public boolean isPedometer_enable(){
		return pedometer_enable;
	}
	public void setPedometer_enable(boolean pedometer_enable) {
		this.pedometer_enable=pedometer_enable;
	}
	public boolean isSleep_enable(){
		return sleep_enable;
	}
	public void setSleep_enable(boolean sleep_enable){
		this.sleep_enable=sleep_enable;
	}
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSim_phone() {
		return sim_phone;
	}
	public void setSim_phone(String sim_phone) {
		this.sim_phone = sim_phone;
	}
	public String getSim_phone_type() {
		return sim_phone_type;
	}
	public void setSim_phone_type(String sim_phone_type) {
		this.sim_phone_type = sim_phone_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MyWearableMoreBeanTwo getCreated_at() {
		return created_at;
	}
	public void setCreated_at(MyWearableMoreBeanTwo created_at) {
		this.created_at = created_at;
	}
	public MyWearableMoreBeanTwo getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(MyWearableMoreBeanTwo updated_at) {
		this.updated_at = updated_at;
	}
	public String getLastlogin_ip() {
		return lastlogin_ip;
	}
	public void setLastlogin_ip(String lastlogin_ip) {
		this.lastlogin_ip = lastlogin_ip;
	}
	public MyWearableMoreBeanTwo getLastlogin_at() {
		return lastlogin_at;
	}
	public void setLastlogin_at(MyWearableMoreBeanTwo lastlogin_at) {
		this.lastlogin_at = lastlogin_at;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public MyWearableMoreBeanTwo getActive_at() {
		return active_at;
	}
	public void setActive_at(MyWearableMoreBeanTwo active_at) {
		this.active_at = active_at;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public boolean isLocation_updated() {
		return location_updated;
	}
	public void setLocation_updated(boolean location_updated) {
		this.location_updated = location_updated;
	}
	public MyWearableMoreBeanTwo getLocation_updated_at() {
		return location_updated_at;
	}
	public void setLocation_updated_at(MyWearableMoreBeanTwo location_updated_at) {
		this.location_updated_at = location_updated_at;
	}
	public MapLocationBean getLast_location() {
		return last_location;
	}
	public void setLast_location(MapLocationBean last_location) {
		this.last_location = last_location;
	}
	public String getLast_city() {
		return last_city;
	}
	public void setLast_city(String last_city) {
		this.last_city = last_city;
	}
	public String getLast_address() {
		return last_address;
	}
	public void setLast_address(String last_address) {
		this.last_address = last_address;
	}
	public int getWear_flag() {
		return wear_flag;
	}
	public void setWear_flag(int wear_flag) {
		this.wear_flag = wear_flag;
	}
	public MyWearableMoreBeanTwo getWear_updated_at() {
		return wear_updated_at;
	}
	public void setWear_updated_at(MyWearableMoreBeanTwo wear_updated_at) {
		this.wear_updated_at = wear_updated_at;
	}
	public int getRemaining_power() {
		return remaining_power;
	}
	public void setRemaining_power(int remaining_power) {
		this.remaining_power = remaining_power;
	}
	public MyWearableMoreBeanTwo getRemaining_power_updated_at() {
		return remaining_power_updated_at;
	}
	public void setRemaining_power_updated_at(MyWearableMoreBeanTwo remaining_power_updated_at) {
		this.remaining_power_updated_at = remaining_power_updated_at;
	}
	public MyWearableMoreBeanTwo getWifi_updated_at() {
		return wifi_updated_at;
	}
	public void setWifi_updated_at(MyWearableMoreBeanTwo wifi_updated_at) {
		this.wifi_updated_at = wifi_updated_at;
	}
	public String getFall_model() {
		return fall_model;
	}
	public void setFall_model(String fall_model) {
		this.fall_model = fall_model;
	}
	public boolean isFall_enable() {
		return fall_enable;
	}
	public void setFall_enable(boolean fall_enable) {
		this.fall_enable = fall_enable;
	}
	public boolean isTrack_enable() {
		return track_enable;
	}
	public void setTrack_enable(boolean track_enable) {
		this.track_enable = track_enable;
	}
	public String getService_number() {
		return service_number;
	}
	public void setService_number(String service_number) {
		this.service_number = service_number;
	}
	public MyWearableMoreBeanTwo getFence_notification_updated_at() {
		return fence_notification_updated_at;
	}
	public void setFence_notification_updated_at(MyWearableMoreBeanTwo fence_notification_updated_at) {
		this.fence_notification_updated_at = fence_notification_updated_at;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * getWifi; passing null makes getWifi return null instead of the initial empty list.
	 */
	public void setWifi(ArrayList<MyWearableMoreBeanTwo> wifi) {
		this.wifi = wifi;
	}
	public ArrayList<MyWearableMoreBeanTwo> getWifi() {
		return wifi;
	}
	public String getHome_wifi_ssid(){
		return home_wifi_ssid;
	}
	public void setHome_wifi_ssid(String home_wifi_ssid){
		this.home_wifi_ssid=home_wifi_ssid;
	}
	public ArrayList<MyFamiliNumbean> getSos_numbers() {
		return sos_numbers;
	}
	/**
	 * Replaces the list reference outright; as with setWifi, a null argument leaves the bean
	 * without its initial empty list.
	 */
	public void setSos_numbers(ArrayList<MyFamiliNumbean> sos_numbers) {
		this.sos_numbers = sos_numbers;
	}
	public boolean isPower_down_enable(){
		return power_down_enable;
	}
	public void setPower_down_enable(boolean power_down_enable){
		this.power_down_enable=power_down_enable;
	}
	public boolean isHeartrate_enable() {
		return heartrate_enable;
	}
	public void setHeartrate_enable(boolean heartrate_enable) {
		this.heartrate_enable = heartrate_enable;
	}
	/**
	 * Returns 0 when no value has been set, the same as a stored reading of 0.
	 */
	public int getSystolic_pressure() {
		return systolic_pressure;
	}
	public void setSystolic_pressure(int systolic_pressure) {
		this.systolic_pressure = systolic_pressure;
	}
	public int getDiastolic_pressure() {
		return diastolic_pressure;
	}
	public void setDiastolic_pressure(int diastolic_pressure) {
		this.diastolic_pressure = diastolic_pressure;
	}
	public String getHome_wifi_addr(){
		return home_wifi_addr;
	}
	public void setHome_wifi_addr(String home_wifi_addr){
		this.home_wifi_addr=home_wifi_addr;
	}
	
	
	
	
	}
