/*
 * Holds the string names of the device's remote calls, each in "Group.Action" form and grouped by
 * area: device, file and share browsing, playback, remote keys and playlists. They carry no
 * behaviour of their own; a name like these can be passed as the method argument of
 * VolleyDao.postJToService(String, String, ...), which appends it to the /jsonrpc/v2/ base URL.
 */
package net.zalrofen.solink.app.net;

public class ApiCons {
	// Device
	public static final String DEVICE_LOGIN = "Device.Login";
	public static final String DEVICE_GETINFOS = "Device.GetInfos";
	public static final String CHECK_STATUS="Device.CheckStatus";

	// File
	public static final String FILE_MOUNT_SAMBA = "File.MountSamba";
	public static final String FILE_MOUNT_NFS = "File.MountNfs";
	public static final String FILE_GET_FILES = "File.GetFiles";
	public static final String FILE_GET_MEDIAS = "File.GetMedias";
	public static final String FILE_GET_MUSIC_BY_ALBUM = "File.GetMusicByAlbum";
	public static final String FILE_GET_ALL_ALBUM = "File.GetAllAlbum";
	public static final String FILE_GET_ALL_MUSIC = "File.GetAllMusic";
	/**
	 * Its value starts with "Source.", not "File.", so the string's prefix differs from the
	 * heading it sits under.
	 */
	public static final String GET_SOURCES="Source.GetSources";
	public static final String FILE_GET_ALL_SINGER="File.GetAllSinger";
	public static final String FILE_GET_CUE_FILE_LIST="File.GetCueFileList";
	public static final String FILE_GET_MUSIC_BY_SINGER="File.GetMusicBySinger";
	public static final String FILE_GET_VIDEOS="File.GetVideos";
	
	
	
	/**
	 * Share-browsing names for Samba and NFS sit apart from the mount calls above, but their
	 * values still use the File prefix.
	 */
	public static final String GET_SAMBA_SHARE_DIRS="File.GetSambaShareDirs";
	public static final String GET_NFS_SHARE_DIRS="File.GetNfsShareDirs";
	public static final String GET_SAMBA_FILES="File.GetSambaFiles";
	
	public static final String GET_CLOUD_ROOT_DIR="File.GetCloudRootDir";

	// Playback
	public static final String PLAYBACK_PLAY = "Playback.Play";
	/**
	 * PLAYBACK_GET_PLAYLIST's value, Playback.GetPlayList, differs in group and letter case from
	 * the Playlist.* names below, so the two families must not be swapped.
	 */
	public static final String PLAYBACK_ACTION = "Playback.Action";
	public static final String PLAYBACK_GET_STATUS = "Playback.GetStatus";
	public static final String PLAYBACK_SEEK="Playback.Seek";
	public static final String PLAYBACK_GET_PLAYLIST="Playback.GetPlayList";

	// Remoter
	public static final String REMOTER_KEY = "Remoter.Key";

	// playlist
	public static final String PLAYLIST_CREATE = "Playlist.Create";
	public static final String PLAYLIST_DELETE = "Playlist.Delete";
	public static final String PLAYLIST_RENAME = "Playlist.Rename";
	public static final String PLAYLIST_GET_ALL = "Playlist.GetAll";
	public static final String PLAYLIST_GET_ALL_MUSIC = "Playlist.GetAllMusic";
	public static final String PLAYLIST_ADD_MUSIC = "Playlist.AddMusic";
	public static final String PLAYLIST_DELETE_MUSIC = "Playlist.DeleteMusic";
}
