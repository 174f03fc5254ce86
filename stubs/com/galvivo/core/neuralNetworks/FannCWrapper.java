package com.galvivo.core.neuralNetworks;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * Stand-in for the app's bridge to the native FANN neural-network library: it hands each call to
 * Debian's libfann2 (libfloatfann.so.2, as the app's inputs and outputs are floats) through JNA.
 * The data file is in FANN's training format ("count inputs outputs", then input and output
 * lines, as calib/CalibFileWriter writes it); the model file is FANN's own saved network.
 */
public class FannCWrapper {
    interface Fann extends Library {
        Fann LIB = Native.load("libfloatfann.so.2", Fann.class);

        Pointer fann_create_shortcut_array(int numLayers, int[] layers);

        void fann_cascadetrain_on_file(Pointer ann, String filename, int maxNeurons, int neuronsBetweenReports, float desiredError);

        int fann_save(Pointer ann, String configurationFile);

        Pointer fann_create_from_file(String configurationFile);

        int fann_get_num_input(Pointer ann);

        int fann_get_num_output(Pointer ann);

        Pointer fann_run(Pointer ann, float[] input);

        void fann_destroy(Pointer ann);
    }

    private static Pointer loaded;

    /** Trains a cascade network on the visit data file and saves it at the model path. */
    public static void createModelCascadeOnData(String modelFilePath, String dataFilePath) {
        final int[] layers = new int[2];
        try (Scanner header = new Scanner(new File(dataFilePath))) {
            header.nextInt();
            layers[0] = header.nextInt();
            layers[1] = header.nextInt();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Pointer ann = Fann.LIB.fann_create_shortcut_array(2, layers);
        Fann.LIB.fann_cascadetrain_on_file(ann, dataFilePath, 30, 0, 0.001f);
        Fann.LIB.fann_save(ann, modelFilePath);
        Fann.LIB.fann_destroy(ann);
    }

    /** Loads the network file for the place and room; it replaces the model loaded before. */
    public static synchronized void loadModelAtPath(long placeId, int roomId, String modelFilePath) {
        if (loaded != null) {
            Fann.LIB.fann_destroy(loaded);
        }
        loaded = Fann.LIB.fann_create_from_file(modelFilePath);
    }

    /** Inputs of the loaded network; 0 when none is loaded. */
    public static synchronized int getLoadedModelNumberOfInputs() {
        return loaded == null ? 0 : Fann.LIB.fann_get_num_input(loaded);
    }

    /** Outputs of the loaded network for the inputs. */
    public static synchronized float[] modelPrediction(float[] inputs) {
        return Fann.LIB.fann_run(loaded, inputs).getFloatArray(0, Fann.LIB.fann_get_num_output(loaded));
    }
}
