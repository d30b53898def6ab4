package br.com.brilerel.haven.deviceprofiling;

import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingResponseCodes;

public class EventResponse {
    public DeviceProfilingResponseCodes code;
    public String error;
    public String sessionID;
    public long timestamp;

    public EventResponse(DeviceProfilingResponseCodes auxCode, String auxSessionID, String auxError, long auxTimestamp){
        this.code = auxCode;
        this.sessionID = auxSessionID;
        this.error = auxError;
        this.timestamp = auxTimestamp;
    }

    public EventResponse(){
        this.code = DeviceProfilingResponseCodes.NONE;
        this.sessionID = null;
        this.error = null;
        this.timestamp = 0;
    }
}
