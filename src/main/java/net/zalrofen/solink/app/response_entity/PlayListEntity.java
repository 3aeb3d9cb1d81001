/*
 * Data holder for one playlist entry, built on BaseEntity, with no logic beyond reading and
 * writing its fields. Callers fill it through the setters and read it back through the getters.
 * Several fields have more than one setter writing the same value, so any of them can be used
 * interchangeably.
 */
package net.zalrofen.solink.app.response_entity;

public class PlayListEntity extends BaseEntity{

	
	
	/**
	 * Written by setDeleteMode, setIsDeleteMode and setIsDelete, which all store the same value,
	 * and read back through isDeleteMode().
	 */
	private boolean isDeleteMode;
	private String title;
	private String desc;
	private String time;
	private String file;
	/**
	 * Written by both setPlay and setIsPlay, and read through isPlay().
	 */
	private boolean isPlay;
	/**
	 * Exposed through getPlayListType and setPlayListType, whose names differ from the field's
	 * underscore naming. play_mode below follows the same pattern through getPlayMode and
	 * setPlayMode.
	 */
	private int playlist_type;
	private int play_mode;
	private int device_id;
	private int f_class;
	private int file_index;
	private int deviceType;
	private int fileType;
	/**
	 * postPath and filedevicePath are only stored and returned; nothing in this class checks or
	 * derives them.
	 */
	private String postPath;
	private String filedevicePath;
	public String getPostPath() {
		return postPath;
	}
	public void setPostPath(String postPath) {
		this.postPath = postPath;
	}
	public String getFiledevicePath() {
		return filedevicePath;
	}
	public void setFiledevicePath(String filedevicePath) {
		this.filedevicePath = filedevicePath;
	}
	public void setPlay(boolean isPlay)
	{
		this.isPlay=isPlay;
	}
	public void setDeleteMode(boolean isDeleteMode)
	{
		this.isDeleteMode=isDeleteMode;
	}
	public int getDevice_id() {
		return device_id;
	}
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getF_class() {
		return f_class;
	}
	public void setF_class(int f_class) {
		this.f_class = f_class;
	}
	public int getFile_index() {
		return file_index;
	}
	public void setFile_index(int file_index) {
		this.file_index = file_index;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public void setIsDeleteMode(boolean isDeleteMode)
	{
		this.isDeleteMode=isDeleteMode;
	}
	public boolean isDeleteMode()
	{
		return isDeleteMode;
	}
	public void setIsDelete(boolean isDeleteMode)
	{
		this.isDeleteMode=isDeleteMode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public boolean isPlay() {
		return isPlay;
	}
	public void setIsPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	public int getPlayListType() {
		return playlist_type;
	}
	public void setPlayListType(int playlist_type) {
		this.playlist_type = playlist_type;
	}
	public int getPlayMode() {
		return play_mode;
	}
	public void setPlayMode(int play_mode) {
		this.play_mode = play_mode;
	}
	
	
}
