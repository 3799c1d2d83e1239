#version 150

uniform sampler2D DiffuseSampler;
uniform float Time;
uniform float LightStrength;
uniform float LightWarmth;
uniform float LightRadius;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    // The held light glows from the lower middle of the view; a 16-block radius fills the screen.
    float reach = LightRadius / 16.0;
    float falloff = 1.0 - smoothstep(0.0, reach, distance(texCoord, vec2(0.5, 0.35)));
    float flicker = 0.96 + 0.04 * sin(Time * 0.9);
    vec3 tint = mix(vec3(1.0), vec3(1.0, 0.78, 0.5), LightWarmth);
    color += color * tint * falloff * LightStrength * flicker * 0.6;
    fragColor = vec4(color, 1.0);
}
