#!/bin/sh
# Runs Maven 3.9.9 (which Tycho 4 needs), fetched once from Maven Central with the installed mvn.
M2="$HOME/.m2"
if [ ! -x "$M2/apache-maven-3.9.9/bin/mvn" ]; then
    (cd /tmp && mvn -q -B dependency:unpack -Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin \
        -DoutputDirectory="$M2") || exit 1
fi
exec "$M2/apache-maven-3.9.9/bin/mvn" "$@"
