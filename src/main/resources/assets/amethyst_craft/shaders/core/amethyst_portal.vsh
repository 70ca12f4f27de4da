#version 150

in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec4 screenClip;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    screenClip = gl_Position;
}
