/*
 * Adapts a BarcodeProcessor to CameraX's ImageAnalysis.Analyzer interface, passing each analysis
 * frame and the held processor to the static BarcodeProcessor.analyzeImage.
 */
package camera.analysis;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class ResolutionAnalyzerWrapper implements ImageAnalysis.Analyzer {
    public final BarcodeProcessor processor;

    public ResolutionAnalyzerWrapper(BarcodeProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void analyze(ImageProxy image) {
        BarcodeProcessor.analyzeImage(processor, image);
    }
}
