/*
 * Pairs one TrainingInput with its TrainingOutput as a single training example.
 */
package com.galvivo.calib;

class TrainingPair
{
    public TrainingInput input;
    public TrainingOutput output;
    public TrainingPair(final TrainingInput input, final TrainingOutput output) {
        this.input = input;
        this.output = output;
    }
}
