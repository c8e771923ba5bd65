/*
 * Declares callbacks that receive results, one method for each kind of result. The methods are
 * grouped as status, pulse input, one-wire ID, digital output, analog input, transparent serial,
 * sleep, OBD readings and diagnostics, J1708 and J1939 values and faults, and GPS. Every method
 * returns void, so an implementation can react only through the arguments it is given. Most
 * methods take a boolean success flag first and the decoded values after it; processDFL168AStatus,
 * processDOUT and processBeginTransparentSerial are the exceptions.
 */
package com.renrerel.dfl168a;

/**
 * The interface has no default methods, so a concrete implementing class must define every method
 * below, even ones it ignores. Adding a method here means changing every implementation.
 */
public interface DFL168A_ResultProcess {

    /* 系统部分 */
    public void processDFL168AStatus(boolean OBD,boolean CAN,boolean HD_OBD,boolean HD_CAN);

    /* Pulse 部分*/
    public void processDIN(boolean success,int isTimerMode,boolean isCountMode);

    /* OneWire 部分 */
    public void processOnewireID(boolean success,int[] id);

    /* DOUT 部分 */
    public void processDOUT(int isTimerMode,boolean isOnMode);

    /* AIN 部分 */
    public void processAnalogInput(boolean success,float Voltage);

    /* 蓝牙串口部分 */
    public void processBeginTransparentSerial();
    /**
     * processBeginTransparentSerial above takes no arguments, while ending the mode reports
     * success.
     */
    public void processEndTransparentSerial(boolean success);
    /**
     * Only success is reported; the exit key itself is not passed back.
     */
    public void processSetExitTransparentKey(boolean success);

    /* 休眠部分 */
    public void processSetSleepDelay(boolean Success);

    /* 汽车OBD部分 */
    public void processCoolantTemperature(boolean success,float CoolantTemperature);
    /**
     * Each OBD reading arrives as one float after the success flag. The interface fixes no unit,
     * so the parameter name is the only hint, as with SecondsTimeSinceEngineStart or LitersPerHour
     * further down.
     */
    public void processEngineSpeed(boolean success,float EngineSpeed);
    public void processVehicleSpeed(boolean success,float VehicleSpeed);
    public void processIntakeManifoldPressure(boolean success,float IntakePressure);
    /**
     * Eight mode masks and two reserved flags arrive as separate booleans, and an implementation
     * can tell them apart only by their position.
     */
    public void processFuelSystemStatus(boolean  success,boolean ModeMask1,boolean ModeMask2,boolean ModeMask3,boolean ModeMask4,boolean ModeMask5,
                                        boolean ModeMask6,boolean ModeMask7,boolean ModeMask8,boolean Reserved1,boolean Reserved2);
    public void processCalculatedLoadValue(boolean success,float response);
    /**
     * Banks come in pairs: 1 with 3 here and 2 with 4 in the Bank24 methods, so one call fills two
     * banks.
     */
    public void processShortTermFuelTrimBank13(boolean success,float Bank1,float Bank3);
    public void processLongTermFuelTrimBank13(boolean success,float Bank1,float Bank3);
    public void processShortTermFuelTrimBank24(boolean success,float Bank2,float Bank4);
    public void processLongTermFuelTrimBank24(boolean success,float Bank2,float Bank4);
    public void processIgnitionTimingAdvance(boolean success,float IgnitionTimingAdvance);
    public void processIntakeAirTemperature(boolean success,float IntakeAirTemperature);
    public void processAirFlowRateFrmMAF(boolean success,float AirFlowRate);
    public void processAbsThrottlePosition(boolean success,float ThrottlePosition);
    /**
     * Twelve location flags follow success: four sensors each for banks 1 and 2, and two each for
     * banks 3 and 4. This matches the twelve per-sensor voltage methods that follow.
     */
    public void processOxygenSensorLocation(boolean success,boolean Bank1O2S1, boolean Bank1O2S2, boolean Bank1O2S3, boolean Bank1O2S4,
                                            boolean Bank2O2S1, boolean Bank2O2S2, boolean Bank2O2S3, boolean Bank2O2S4,
                                            boolean Bank3O2S1, boolean Bank3O2S2, boolean Bank4O2S1, boolean Bank4O2S2
    );
    /**
     * There is one method for each bank and sensor pair flagged in processOxygenSensorLocation,
     * each with a single voltage float.
     */
    public void processBank1OSensor1Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank1OSensor2Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank1OSensor3Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank1OSensor4Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank2OSensor1Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank2OSensor2Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank2OSensor3Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank2OSensor4Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank3OSensor1Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank3OSensor2Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank4OSensor1Voltage(boolean success,float OxgenSensorVoltage);
    public void processBank4OSensor2Voltage(boolean success,float OxgenSensorVoltage);
    /**
     * Unlike its neighbours, this result is text rather than a number.
     */
    public void processOBDCertified(boolean success,String OBD_Certified);
    public void processTimeSinceEngineStart(boolean success,float SecondsTimeSinceEngineStart);
    public void processDistanceTraveledMIL(boolean success,float Distance);
    public void processFuelRailPressure(boolean success,float FuelRailPressure);
    public void processFuelLevelInput(boolean success,float FuelLevelInput);
    public void processDistanceTraveledSinceDTC_Clear(boolean success,float Distance);
    public void processBarometricPressure(boolean success,float BarometricPressureKPa);
    public void processControlModuleVoltage(boolean success,float ControlModuleVoltage);
    public void processRelativeThrottlePos(boolean success,float RelativeThrottlePos);
    public void processAmbientTemp(boolean success,float AmbientTemp);
    public void processCommandedThrottleActuatorControl(boolean success,float Value);
    public void processEngineRunTimeMIL(boolean success,float Hours);
    public void processEngineRunTimeSinceDTC_Clear(boolean success,float Hours);
    /**
     * The fuel type also arrives as a String, not as a numeric code.
     */
    public void processTypeOfFuelUsedCurrently(boolean success,String TypeOfFuel);
    public void processRelativeAcceleratorPedalPosition(boolean success,float D);
    public void processHybridBatteryPackRemainingLife(boolean success,float Percent);
    public void processEngineOilTemperature(boolean success,float EngineOilTemperature);
    public void processFuelRate(boolean success,float LitersPerHour);
    public void processActualEngineTorque(boolean success,float Percentage);

    /* 汽车诊断部分 */
    public void processMILStatus(boolean success,boolean MIL_ON);
    /**
     * One call carries three run times, Total, Loaded and Idle, as floats.
     */
    public void processEngineRunTime(boolean success,float Total,float Loaded,float Idle);
    /**
     * The VIN arrives as a single String.
     */
    public void processVIN(boolean success,String VIN);
    /**
     * DTC_Count is passed next to Codes, and the interface does not tie it to Codes.length.
     */
    public void processDTC(boolean success,int DTC_Count,String[] Codes);
    public void processClearDTC(boolean success);

    /* J1708 部分*/
    public void processAirPressure_J1708(boolean success,float inPSI);
    /**
     * Each J1708 value is one float after success, and its unit is shown only by a parameter name
     * such as inPSI, inPercent or inCelsius.
     */
    public void processEngineOilPressure_J1708(boolean success,float inPSI);
    public void processEngineCoolantPressure_J1708(boolean success,float inPSI);
    public void processFuelLevel1_J1708(boolean success,float inPercent);
    public void processFuelLevel2_J1708(boolean success,float inPercent);
    public void processBarometricPressure_J1708(boolean success,float inPSI);
    public void processEngineThrottlePos_J1708(boolean success,float inPercent);
    public void processWasherFluidLevel_J1708(boolean success,float inPercent);
    public void processVehicleSpeed_J1708(boolean success,float inrpm);
    public void processAccelPedalPosi1_J1708(boolean success,float inPercent);
    public void processAccelPedalPosi2_J1708(boolean success,float inPercent);
    public void processAccelPedalPosi3_J1708(boolean success,float inPercent);
    public void processEngineLoad_J1708(boolean success,float inPercent);
    public void processEngineOilLevel_J1708(boolean success,float inPercent);
    public void processCoolantTemperature_J1708(boolean success,float inCelsius);
    public void processEngineCoolantLevel_J1708(boolean success,float inPercent);
    public void processTransmissionOilLevel_J1708(boolean success,float inPercent);
    public void processTransmissionOilLevelHighLow_J1708(boolean success,float infat);
    public void processTransmissionOilPressure_J1708(boolean success,float inPSI);
    public void processTransmissionOilTemperature_J1708(boolean success,float inCelsius);
    public void processPowerSpecificInstantFuelEconomy_J1708(boolean success,float inlitersPerHphour);
    public void processAvgFuelRate_J1708(boolean success,float inlitersPerHr);
    public void processInstantFuelEconomy_J1708(boolean success,float inMilesPerGallon);
    public void processAvgFuelEconomy_J1708(boolean success,float inMPG);
    public void processElectricalVoltage_J1708(boolean success,float involts);
    public void processRatedEnginePower_J1708(boolean success,float inkw);
    public void processBatteryVoltage_J1708(boolean success,float involts);
    public void processAlternatorVoltage_J1708(boolean success,float involts);
    public void processAmbientTemperature_J1708(boolean success,float inCelsius);
    public void processCargoAmbientTemperature_J1708(boolean success,float inCelsius);
    public void processRoadTemperature_J1708(boolean success,float inCelsius);
    public void processCabInteriorTemperature_J1708(boolean success,float inCelsius);
    public void processInletTemperature_J1708(boolean success,float inCelsius);
    public void processFuelTemperature_J1708(boolean success,float inCelsius);
    public void processOilTemperature_J1708(boolean success,float inCelsius);
    public void processCargoWeight_J1708(boolean success,float inponds);
    public void processEngineTripFuel_J1708(boolean success,float inliters);
    public void processEngineTotalFuelUsed_J1708(boolean success,float inLiters);
    public void processFuelRate_J1708(boolean success,float inlitersPerHr);
    public void processRatedEngineSpeed_J1708(boolean success,float inrpm);
    public void processEngineSpeed_J1708(boolean success,float inrpm);
    public void processIntakeManifoldTemperature_J1708(boolean success,float inCelsius);
    /**
     * Eight status booleans follow success in a fixed order, and an implementation tells them
     * apart only by position.
     */
    public void processPowerTakeoffStatus_J1708(boolean success,boolean is95on,boolean clutchisEngaged,boolean ptoModes4,boolean ptoModes3,boolean ptoModes2,
                                                boolean ptoModes1,boolean speedonLever,boolean ptoStateersetButtonStatus);
    public void processTripDistance_J1708(boolean success,float inMeters);
    public void processTotalDistance_J1708(boolean success,float inMeters);
    public void processTotalEngineHours_J1708(boolean success,float inhr);
    public void processTotalEngineRevolutions_J1708(boolean success,float inrevolutions);
    /**
     * The J1708 VIN arrives as text, just like processVIN for OBD.
     */
    public void processVIN_J1708(boolean success,String VIN);
    /**
     * The fault list comes as an int mid, a count DTCNum, and several arrays: IDs with DTCFlage,
     * LastIDs with LastDTCFlag, plus IsOccured and Counts. The interface does not fix any array
     * length.
     */
    public void processDTC_J1708(boolean success,int mid,int DTCNum,int[] IDs,boolean[] DTCFlage,int[] LastIDs,boolean[] LastDTCFlag,boolean[] IsOccured,int[] Counts);
    /**
     * Clearing is reported separately for PID and SID faults, each with only a success flag.
     */
    public void processClearDTC_PID_J1708(boolean success);
    public void processClearDTC_SID_J1708(boolean success);
    /**
     * A fault description arrives as one String, with one method for PID faults and one for SID
     * faults.
     */
    public void processFaultDescription_PID_J1708(boolean success,String descriptions);
    public void processFaultDescription_SID_J1708(boolean success,String descriptions);
    /**
     * PID and SID descriptions also come as one String each.
     */
    public void processPIDDescription_J1708(boolean success,String decs);
    public void processSIDDescription_J1708(boolean success,String decs);

    /* J1939 诊断部分*/
    public void processVIN_J1939(boolean success,String VIN);
    /**
     * nDTCs comes with four int arrays named SPNs, FMIs, OCs and CMs. The interface does not tie
     * their lengths to nDTCs.
     */
    public void processDTC_J1939(boolean success,int nDTCs,int[] SPNs,int[] FMIs,int[] OCs,int[] CMs);
    public void processClearDTC_J1939(boolean success);
    /**
     * Each processRefreshPGN method reports only success and carries no values. The readings
     * declared after it arrive through their own methods.
     */
    public void processRefreshPGN65267_J1939(boolean success);
    /**
     * Latitude and longitude come through separate calls, each as one float.
     */
    public void processLatitude_J1939(boolean success,float latitude);
    public void processLongitude_J1939(boolean success,float longitude);
    public void processRefreshPGN65262_J1939(boolean success);
    public void processCoolantTemperature_J1939(boolean success,float Celsius);
    public void processFuelTemperature_J1939(boolean success,float Celsius);
    public void processOilTemperature_J1939(boolean success,float Celsius);
    public void processRefreshPGN65256_J1939(boolean success);
    /**
     * Altitude is a float whose parameter name marks metres.
     */
    public void processAltitude_J1939(boolean success,float inmeter);
    public void processNavBasedSpeed_J1939(boolean success,float Kmh);
    public void processRefreshPGN65269_J1939(boolean success);
    public void processBarometricPressure_J1939(boolean success,float KPA);
    public void processAmbientTemperature_J1939(boolean success,float Celsius);
    public void processInletTemperature_J1939(boolean success,float Celsius);
    /**
     * An implementation must override this method under exactly this name,
     * processtRoadTemperature_J1939.
     */
    public void processtRoadTemperature_J1939(boolean success,float Celsius);
    public void processCabInteriorTemperature_J1939(boolean success,float Celsius);
    public void processRefreshPGN65257_J1939(boolean success);
    public void processEngineTripFuel_J1939(boolean success,float Liters);
    public void processEngineTotalFuelUsed_J1939(boolean success,float Liters);
    public void processRefreshPGN61444_J1939(boolean success);
    public void processActualEngineTorque_J1939(boolean success,float Percent);
    public void processEngineSpeed_J1939(boolean success,float rpm);
    public void processRefreshPGN61443_J1939(boolean success);
    public void processAccelPedalPosi1_J1939(boolean success,float Percent);
    public void processAccelPedalPosi2_J1939(boolean success,float Percent);
    public void processEnginePerLoadAtCurrSpeed_J1939(boolean success,float Percent);
    public void processRefreshPGN65270_J1939(boolean success);
    public void processIntakeManifoldPressure_J1939(boolean success,float KPA);
    public void processIntakeManifoldTemperature_J1939(boolean success,float Celsius);
    public void processEngineAirInletPressure_J1939(boolean success,float KPA);
    public void processEngineExhaustGasTemperature_J1939( boolean success,float Celsius);
    public void processEngineAirFilterDiffPressure_J1939(boolean success,float KPA);
    public void processRefreshPGN65271_J1939(boolean success);
    public void processAlternatorVoltage_J1939(boolean success,float Volt);
    public void processElectricalVoltage_J1939(boolean success,float Volt);
    public void processBatteryVoltage_J1939(boolean success,float Volt);
    public void processRefreshPGN65272_J1939(boolean success);
    public void processTransmissionOilLevel_J1939(boolean success,float KPA);
    /**
     * The parameter name marks a ratio here, while the neighbouring transmission methods use
     * kilopascals and temp.
     */
    public void processTransmissionOilLevelHighLow_J1939(boolean succes,float Ratio);
    public void processTransmissionOilPressure_J1939(boolean success,float KPA);
    public void processTransmissionOilTemperature_J1939(boolean success,float temp);
    public void processRefreshPGN65266_J1939(boolean success);
    public void processFuelRate_J1939(boolean success,float Rate);
    public void processInstantFuelEconomy_J1939(boolean success,float KmL);
    /**
     * Average economy is a ratio, while processInstantFuelEconomy_J1939 above uses the name KmL.
     */
    public void processAvgFuelEconomy_J1939(boolean success,float Ratio);
    public void processEngineThrottlePos_J1939(boolean success,float Percent);
    public void processRefreshPGN65263_J1939(boolean success);
    public void processFuelDeliveryPressure_J1939(boolean success,float Kpa);
    public void processEngineOilLevel_J1939(boolean success,float Percent);
    public void processEngineOilPressure_J1939(boolean success,float Kpa);
    public void processEngineCoolantPressure_J1939(boolean success,float Kpa);
    public void processEngineCoolantLevel_J1939(boolean success,float Percent);
    public void processRefreshPGN65253_J1939(boolean success);
    public void processTotalEngineHours_J1939(boolean success,float hour);
    public void processTotalEngineRevolutions_J1939(boolean success,float Revolution);
    public void processRefreshPGN65214_J1939(boolean success);
    public void processRatedEngineSpeed_J1939(boolean success,float rpm);
    public void processRefreshPGN65248_J1939(boolean success);
    public void processTripDistance_J1939(boolean success,float Meter);
    public void processTotalDistance_J1939(boolean success,float Meter);
    public void processRefreshPGN65276_J1939(boolean success);
    public void processWasherFluidLevel_J1939(boolean success,float Percent);
    public void processFuelLevel1_J1939(boolean success,float Percent);
    public void processFuelLevel2_J1939(boolean success,float Percent);
    public void processRefreshPGN65265_J1939(boolean success);
    public void processWheelBasedVehicleSpeed_J1939(boolean success,float kmh);
    /**
     * The parking brake state arrives as a boolean, not a float.
     */
    public void processParkingBrake_J1939(boolean success,boolean engaged);
    /**
     * The brake state is also a boolean, named Applied.
     */
    public void processBrake_J1939(boolean success,boolean Applied);
    public void processRefreshPGN57344_J1939(boolean success);
    /**
     * The seat belt state is a boolean named fastened.
     */
    public void processSeatBelt_J1939(boolean success,boolean fastened);
    public void processRefreshPGN64996_J1939(boolean success);
    public void processPayLoad_J1939(boolean success,float kg);
    public void processRefreshPGN61445_J1939(boolean success);
    /**
     * Gear numbers arrive as floats, not ints.
     */
    public void processCurrentGear_J1939(boolean success,float gear);
    public void processSelectedGear_J1939(boolean sucess,float gear);
    public void processRefreshPGN65268_J1939(boolean success);
    public void processTireTemperature_J1939(boolean success,float Celsius);
    public void processTirePressure_J1939(boolean success,float kpa);
    /**
     * Tire location comes as two ints, axleNum and AxleLocation, with no temperature or pressure
     * attached.
     */
    public void processTireLocation_J1939(boolean success,int axleNum,int AxleLocation);
    /**
     * The monitor result is an int level instead of a float.
     */
    public void processTireValvePressureMonitor_J1939(boolean success,int level);

    /*GPS*/
    public void processGPSInfo(boolean success,float fLon,float fLat,float fAlt,String UTC_Date,String UTC_time);
    /**
     * processGPSInfo above passes longitude, latitude and altitude as floats and the UTC date and
     * time as Strings. This method carries altitude on its own.
     */
    public void processGPSAltitude(boolean success,float Altitude);
}
