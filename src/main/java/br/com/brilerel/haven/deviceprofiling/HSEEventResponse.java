package br.com.brilerel.haven.deviceprofiling;

class HSEEventResponse {

    String responseMessage;
    HSEResponseCodes responseCode;

    public HSEEventResponse(){
        responseCode = null;
        responseMessage = "";
    }
}
