/*
 * Holds one of two deferred jobs, chosen by which constructor set type, and runs it when invoked
 * with a request whose expected class depends on that type: a TextClassifier for classification, a
 * TextSource for animation.
 */
package unnamed

import android.view.textclassifier.TextClassifier
import java.io.Serializable

class InputClassifyJob : suspend (Any?) -> Unit {

    // 0: classify text with a TextClassifier, 1: animate the input towards its target value
    val type: Byte
    val owner: Any
    val timeoutMillis: Long
    val payload: Serializable

    constructor(
        source: TextClassifierSource,
        text: String,
        timeoutMillis: Long,
    ) {
        this.type = 0
        this.owner = source
        this.payload = text
        this.timeoutMillis = timeoutMillis
    }

    constructor(
        textInput: TextInput,
        timeoutMillis: Long,
        message: Argument,
    ) {
        this.type = 1
        this.owner = textInput
        this.timeoutMillis = timeoutMillis
        this.payload = message
    }

    /**
     * A request of the wrong class for the stored type fails with a ClassCastException at the
     * cast.
     */
    override suspend fun invoke(request: Any?) {
        when (type.toInt()) {
            0 -> {
                (owner as TextClassifierSource).classify(payload as String, timeoutMillis, request as TextClassifier)
            }
            else -> {
                val input = request as TextSource
                val textInput = owner as TextInput
                // In this form timeoutMillis is passed to valueAt, and its result is the
                // animation's end value, which starts from 0F.
                val end = textInput.valueAt(timeoutMillis)
                FloatAnimator.animate(0F, end, null, ClassifyCallback(payload as Argument, textInput, input, 9), 12)
            }
        }
    }
}
