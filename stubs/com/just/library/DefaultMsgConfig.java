// Stand-in for AgentWeb's DefaultMsgConfig (com.just.library, not served here), with the
// setFileDownLoad of the app's copy: it keeps the text the app gives for a download; the
// replacement shows no download notification, so nothing displays it.
package com.just.library;

public class DefaultMsgConfig {
    private final DownLoadMsgConfig downLoadMsgConfig = new DownLoadMsgConfig();

    public DownLoadMsgConfig getDownLoadMsgConfig() {
        return downLoadMsgConfig;
    }

    public static class DownLoadMsgConfig {
        private String fileDownLoad;

        public void setFileDownLoad(String fileDownLoad) {
            this.fileDownLoad = fileDownLoad;
        }
    }
}
