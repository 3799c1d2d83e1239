#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float Time;

in vec4 vertexColor;
in vec2 texCoord0;
in vec3 worldPos;

out vec4 fragColor;

void main() {
    // Two crossing ripples drift with Time and brighten the surface a little.
    float ripple = sin(worldPos.x * 3.1 + Time * 2.0) * sin(worldPos.z * 2.7 - Time * 1.6);
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    color.rgb *= 1.0 + ripple * 0.08;
    if (color.a < 0.02) {
        discard;
    }
    fragColor = color;
}
