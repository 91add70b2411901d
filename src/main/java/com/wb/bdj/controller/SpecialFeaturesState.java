/*
 * Adds no behaviour: GenericECState provides all of it, given this state's id and properties.
 */
package com.wb.bdj.controller;

import java.util.Properties;

public class SpecialFeaturesState extends GenericECState {
    public SpecialFeaturesState(String id, Properties properties) {
        super(id, properties);
    }

}
