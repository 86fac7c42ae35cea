/*
 * GreenDao property converters that store a project, its state and its model in database columns.
 * Project and model are kept as protobuf bytes, the state as an Integer; reads and writes pass
 * null through, except the model write noted below.
 */
package com.kwai.videoeditor.mvpModel.entity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import org.greenrobot.greendao.converter.PropertyConverter;

import unnamed.AudioEffects;
import com.google.protobuf.nano.MessageNano;

public class GreenDaoConvert {

    public static class VideoProjectConverter implements PropertyConverter<VideoProject, byte[]> {
        @Override
        public VideoProject convertToEntityProperty(byte[] databaseValue) {
            // A null column gives a null project; a blob that fails to parse is logged and also
            // yields null, so callers cannot tell the two apart.
            if (null == databaseValue) {
                return  null;
            } else {
                try {
                    return VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(databaseValue));
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public byte[] convertToDatabaseValue(VideoProject entityProperty) {
            // Converts to the ProjectRecord proto with VideoProject.toProto and serializes it; a
            // null project is stored as null.
            if (null != entityProperty) {
                return MessageNano.toByteArray(VideoProject.toProto(entityProperty));
            }
            return null;
        }
    }

    public static class VideoProjectStateConvert implements PropertyConverter<VideoProjectState, Integer> {
        @Override
        public VideoProjectState convertToEntityProperty(Integer databaseValue) {
            // Maps through VideoProjectState.fromValue and getValue, passing null unchanged in
            // both directions.
            return databaseValue == null ? null : VideoProjectState.fromValue(databaseValue);
        }

        @Override
        public Integer convertToDatabaseValue(VideoProjectState entityProperty) {
            return entityProperty == null ? null : entityProperty.getValue();
        }
    }

    public static class VideoProjectModelConvert implements PropertyConverter<AudioEffects.ProjectModel, byte[]> {
        @Override
        public AudioEffects.ProjectModel convertToEntityProperty(byte[] databaseValue) {
            if (null != databaseValue) {
                try {
                    return AudioEffects.ProjectModel.parseFrom(databaseValue);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public byte[] convertToDatabaseValue(AudioEffects.ProjectModel entityProperty) {
            if (null != entityProperty) {
                return MessageNano.toByteArray(entityProperty);
            }
            // A null model is written as an empty array, and reading that back parses to a default
            // ProjectModel rather than null, so null does not survive a round trip.
            return new byte[0];
        }
    }
}
