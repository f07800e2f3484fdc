precision mediump float;
uniform vec4 vColor;
uniform float cornerRadius;
uniform float boxWidth;
uniform float boxHeight;
varying vec2 textureCoordinate;

void main() {
    // distance from the box's rounded outline, in the box's own units
    vec2 size = vec2(boxWidth, boxHeight);
    vec2 halfSize = size * 0.5;
    vec2 p = abs(textureCoordinate * size - halfSize) - (halfSize - vec2(cornerRadius));
    float outside = length(max(p, 0.0)) - cornerRadius;
    if (outside > 0.0) {
        discard;
    }
    gl_FragColor = vColor;
}
