/*
 * Read-only model of the board material file: a list of details, each describing one activity
 * board or server board. A detail has its id, OS type, server ids, board type, flags and begin and
 * end timestamps, and a ServerBoardInfo with content, error content and status. Fields have
 * getters only and stay 0 or null when the file leaves them out.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * The board material file (boardMaterialConfig.json / serverBoardMaterialConfig.json): one detail
 * per activity or server board.
 */
public class ActivityMaterialConfigBean {
    private List<ActivityMaterialDetailBean> details;

    public List<ActivityMaterialDetailBean> getDetails() {
        return details;
    }

    public static class ActivityMaterialDetailBean {
        private String actId;
        private String osType;
        /**
         * serverIds is kept as one String rather than a list, so any splitting is left to the
         * reader.
         */
        private String serverIds;
        private int boardType;
        private int isProd;
        private int ignoreFlag;
        private long actBeginTimeStamp;
        private long actEndTimeStamp;
        /**
         * Null when the file has no serverBoardInfo for this detail.
         */
        private ServerBoardInfo serverBoardInfo;

        public String getActId() {
            return actId;
        }

        public String getOsType() {
            return osType;
        }

        public String getServerIds() {
            return serverIds;
        }

        public int getBoardType() {
            return boardType;
        }

        public int getIsProd() {
            return isProd;
        }

        public int getIgnoreFlag() {
            return ignoreFlag;
        }

        public long getActBeginTimeStamp() {
            return actBeginTimeStamp;
        }

        public long getActEndTimeStamp() {
            return actEndTimeStamp;
        }

        public ServerBoardInfo getServerBoardInfo() {
            return serverBoardInfo;
        }
    }

    public static class ServerBoardInfo {
        private String serverBoardContent;
        private String errorContent;
        private int serverStatus;

        public String getServerBoardContent() {
            return serverBoardContent;
        }

        public String getErrorContent() {
            return errorContent;
        }

        public int getServerStatus() {
            return serverStatus;
        }
    }
}
