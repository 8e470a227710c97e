package com.bridetra.platform.kwdownload;

/**
 * One download as the service keeps and persists it; gameId is the record's row id.
 * Status: 0 waiting, 1 downloading, 2 paused, 3 done, 4 error.
 */
public class DownloadRecord {
    private long gameId;
    private String downloadUrl;
    private String gameName;
    private String packageName;
    private String fileDestPath;
    private String iconUrl;
    private int versionCode;
    private long fileLength;
    private long downloadedLength;
    private long downloadSpeed;
    /**
     * Any int is kept; nothing here checks that it is one of the codes listed above.
     */
    private int status;

    /**
     * Only the identity fields are set, so lengths, speed, versionCode and status start at 0,
     * which for status means waiting.
     */
    public DownloadRecord(long gameId, String downloadUrl, String gameName, String packageName,
                          String fileDestPath, String iconUrl) {
        this.gameId = gameId;
        this.downloadUrl = downloadUrl;
        this.gameName = gameName;
        this.packageName = packageName;
        this.fileDestPath = fileDestPath;
        this.iconUrl = iconUrl;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Messages that carry a Long gameId refer to the record by this value, so changing it moves
     * the record's key.
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileDestPath() {
        return fileDestPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
