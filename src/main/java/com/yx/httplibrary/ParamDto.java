package com.yx.httplibrary;

/**
 * One named parameter of a JSON request body (JsonCreatUtils.jsonParamMap).
 */
public class ParamDto {
    private String paramName;
    private Object paramValue;

    public ParamDto(String paramName, Object paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getParamValue() {
        return paramValue;
    }
}
