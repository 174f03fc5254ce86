package com.galvivo.core.neuralNetworks;

/**
 * Stand-in for the bridge to the native FANN neural-network library, which is not available here.
 * The model files ("n" files) are themselves written by the native cascade training, so no model
 * exists to run: createModelCascadeOnData writes none, loading keeps no model and the loaded model
 * reports 0 inputs, so NeuralNetworkManager.predict takes its own "no model" path and returns no
 * prediction.
 */
public class FannCWrapper {
    private static final float[] NO_OUTPUT = new float[0];

    /** Would train a cascade network on the visit data file and save it; no native trainer here. */
    public static void createModelCascadeOnData(String modelFilePath, String dataFilePath) {
    }

    /** Would load the network file for the place and room; no native library here. */
    public static void loadModelAtPath(long placeId, int roomId, String modelFilePath) {
    }

    /** Inputs of the loaded network: 0, as no network is loaded. */
    public static int getLoadedModelNumberOfInputs() {
        return 0;
    }

    /** Outputs of the loaded network for the inputs: none, as no network is loaded. */
    public static float[] modelPrediction(float[] inputs) {
        return NO_OUTPUT;
    }
}
